/*
 * Task tab screen with a daily-task list, a sign-in header row and a top card that tracks gold
 * against a withdrawal threshold. initData creates the adapter, then initView attaches it to the
 * RecyclerView, fills the balances and adds the sign-in header. initResponseListener observes the
 * view model: sign-info results open a SignDialog or mark the header as signed, and a sign result
 * opens a reward dialog. recommendTask redraws the top card from the cached gold list and the
 * user's gold, and the EventBus subscribers at the end re-run the balance, task-list and card
 * refreshes.
 */
package com.zaltenia.module.main.task.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.zaltenia.base.StatusBarHelper
import com.zaltenia.base.mvvm.BaseMvvmFragment
import com.zaltenia.cache.SpGuide
import com.zaltenia.event.CashListEvent
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.GetGoldWithdrawCheckCountEvent
import com.zaltenia.event.MainViewEvent
import com.zaltenia.event.ResetTaskEvent
import com.zaltenia.extensions.dec2Str
import com.zaltenia.extensions.getCharSequence
import com.zaltenia.extensions.setSpan
import com.zaltenia.module.main.cash.cache.SpGoldList
import com.zaltenia.module.main.task.adapter.TaskAdapter
import com.zaltenia.module.main.task.bean.DailyTaskBean
import com.zaltenia.module.main.task.cache.SpTask
import com.zaltenia.module.main.task.dialog.GoldRewardDoubleDialog
import com.zaltenia.module.main.task.helper.TaskListenerHelper
import com.zaltenia.module.main.task.helper.TaskViewModelHelper
import com.zaltenia.module.main.video.bean.SignInfoBean
import com.zaltenia.module.main.video.dialog.SignDialog
import com.zaltenia.module.main.video.helper.VideoHelper
import com.zaltenia.utils.DialogHelper
import com.zaltenia.widget.OnFastClickListener
import com.sw.basiclib.cache.user.SpUser

import kotlin.math.roundToInt

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sw.app.R
import sw.app.databinding.FragmentTaskBinding

class TaskFragment : BaseMvvmFragment<FragmentTaskBinding, TaskViewModel>() {
    /**
     * Set in initData and read in initView, so initData has to run first or the lateinit access
     * throws.
     */
    lateinit var adapter: TaskAdapter
    val firstTask: DailyTaskBean.Task = DailyTaskBean.Task()
    private var headView: View? = null
    private var tvSign: TextView? = null
    override fun getLayout(): Int = R.layout.fragment_task

    /**
     * One-shot flag so the automatic sign-info request runs once per fragment instance, not on
     * every resume.
     */
    private var signFirst = false

    override fun initResume() {
        // Needs both SpGuide.getGuide() and the flag unset; passing false asks for the automatic
        // mode, where the observer only opens a dialog if today is not signed yet.
        if (SpGuide.getGuide() && !signFirst) {
            viewModel.getSignInfo(false)
            signFirst = true
        }
    }

    override fun initIntentData() {
    }

    override fun initData() {
        adapter = TaskAdapter()
    }

    override fun initView() {
        StatusBarHelper.initGradientViewGroup(requireActivity(), binding.flPadding)
        binding.rvTask.layoutManager = LinearLayoutManager(context)
        binding.rvTask.adapter = adapter
        binding.layoutTop.tvRedBalance.text = "${SpUser.getBalance().dec2Str()}元"
        binding.layoutTop.tvGoldBalance.text = "${SpUser.getGold()}"
        initMainView()
        // Inflated with no parent, so it gets default layout params until the adapter adds it as a
        // header.
        headView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_task_sign, null, false)
        tvSign = headView?.findViewById(R.id.tv_sign)
        // A tap asks for sign info with true, which the observer treats as a user-initiated
        // request.
        tvSign?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                viewModel.getSignInfo(true)
            }

        })
        // The format string's %s is filled with a span-colored phrase, so only that phrase is
        // drawn in red_f84900.
        headView?.findViewById<TextView?>(R.id.tv_task_sign_sub_title)?.text =
            getCharSequence("%s等你领", setSpan("巨额元宝", ForegroundColorSpan(resources.getColor(R.color.red_f84900))))
        // Registers tv_status so the adapter's child-click callback fires for that view in each
        // row.
        adapter.addChildClickViewIds(R.id.tv_status)
        adapter.addHeaderView(headView!!)
    }

    override fun initListener() {
        TaskListenerHelper(this, binding)
    }

    override fun initResponseListener() {
        super.initResponseListener()
        TaskViewModelHelper(this, binding)
        // The pair holds the sign info and whether the request came from a tap. A null first
        // element does nothing, and todaySign!! throws if the bean has no value.
        viewModel.getSignInfoResult.observe(this) { pair ->
            if (pair.first != null) {
                // Tap path: the dialog always opens, and the header is also switched to the signed
                // look when today is already signed.
                if (pair.second) {
                    DialogHelper.show(
                        this, SignDialog(pair.first as SignInfoBean).setListener(TaskFragmentSignListener(this))
                    )
                    if (pair.first?.todaySign!!) {
                        tvSign?.text = "已签到"
                        tvSign?.setBackgroundResource(R.mipmap.bg_task_cant_do)
                    }
                } else {
                    // Automatic path: a dialog (with the retry listener) opens only when today is
                    // not signed, otherwise the header is only marked as signed.
                    if (!pair.first?.todaySign!!) {
                        DialogHelper.show(
                            this,
                            SignDialog(pair.first as SignInfoBean).setListener(TaskFragmentSignRetryListener(this))
                        )
                    } else {
                        tvSign?.text = "已签到"
                        tvSign?.setBackgroundResource(R.mipmap.bg_task_cant_do)
                    }
                }
            }
        }
        // A non-null sign result posts the withdraw-check event, shows the reward dialog for the
        // gold received and locks the header button.
        viewModel.signResult.observe(this) {
            if (it != null) {
                EventBusHelper.post(GetGoldWithdrawCheckCountEvent())
                DialogHelper.show(
                    this, GoldRewardDoubleDialog(
                        it.getGold, 0, 10, true
                    ).setListener(TaskFragmentGoldRewardListener(this))
                )
                tvSign?.text = "已签到"
                tvSign?.setBackgroundResource(R.mipmap.bg_task_cant_do)
            }
        }
    }


    /**
     * Refreshes both balances from SpUser and loads the daily tasks only for a logged-in user.
     */
    private fun initMainView() {
        binding.layoutTop.tvRedBalance.text = "${SpUser.getBalance().dec2Str()}元"
        binding.layoutTop.tvGoldBalance.text = "${SpUser.getGold()}"
        if (SpUser.checkLogin()) {
            viewModel.getDailyTaskInfo()
        }
    }

    /**
     * Does nothing until the gold list is cached. The progress bar uses the limit as its max and
     * the current gold as its progress.
     */
    fun recommendTask() {
        if (SpGoldList.getItemTime() == null) {
            return
        }
        val limit = getLimit()
        binding.proTopTask.max = limit
        binding.proTopTask.progress = SpUser.getGold()
        // Reaching the limit switches the card to the withdrawable state, which shows
        // VideoHelper.getGoldMoney() as the amount.
        if (SpUser.getGold() >= limit) {
            binding.tvCoinHint.text = SpannedString(SpannableStringBuilder().apply {
                val goldColor = ForegroundColorSpan(requireActivity().resources.getColor(R.color.red_f84900))
                // The span runs from start to the length after the slash is appended, so the red
                // covers "gold/" but not the limit. For gold 1200 and limit 3000 the text is
                // 1200/3000, with 1200/ in red.
                val start = length
                append("${SpUser.getGold()}/")
                setSpan(goldColor, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append("${limit}")
            })
            binding.tvBtnTop.text = "可提现"
            binding.tvBalanceHint.text = SpannedString(SpannableStringBuilder().apply {
                append("可以提现")
                // The amount gets three spans over the same range: color, bold and 1.2x size. The
                // unit after it is only colored.
                val amountSize = RelativeSizeSpan(1.2f)
                val amountStart = length
                val amountStyle = StyleSpan(Typeface.BOLD)
                val amountColor = ForegroundColorSpan(requireActivity().resources.getColor(R.color.red_f84900))
                append("${VideoHelper.getGoldMoney()}")
                setSpan(amountColor, amountStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(amountStyle, amountStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(amountSize, amountStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                val unitColor = ForegroundColorSpan(requireActivity().resources.getColor(R.color.red_f84900))
                val unitStart = length
                append("元")
                setSpan(unitColor, unitStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append("啦")
            })
            binding.tvBtnTop.setBackgroundResource(R.mipmap.bg_task_get_reward)
            binding.tvBtnTop.setTextColor(Color.WHITE)
        } else {
            binding.tvCoinHint.text = SpannedString(SpannableStringBuilder().apply {
                val goldColor = ForegroundColorSpan(requireActivity().resources.getColor(R.color.red_f84900))
                val start = length
                append("${SpUser.getGold()}/")
                setSpan(goldColor, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append("${limit}")
            })
            // Below the limit, the text shows the first list amount from getNowMoney and the gold
            // still missing. For a limit of 3000 and gold of 1200 the gap shown is 1800.
            binding.tvBalanceHint.text = SpannedString(SpannableStringBuilder().apply {
                append("离提现")
                val amountSize = RelativeSizeSpan(1.2f)
                val amountStart = length
                val amountStyle = StyleSpan(Typeface.BOLD)
                val amountColor = ForegroundColorSpan(requireActivity().resources.getColor(R.color.red_f84900))
                append("${getNowMoney()}")
                setSpan(amountColor, amountStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(amountStyle, amountStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(amountSize, amountStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                val unitColor = ForegroundColorSpan(requireActivity().resources.getColor(R.color.red_f84900))
                val unitStart = length
                append("元")
                setSpan(unitColor, unitStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append("仅差")
                val countSize = RelativeSizeSpan(1.2f)
                val countStart = length
                val countStyle = StyleSpan(Typeface.BOLD)
                val countColor = ForegroundColorSpan(requireActivity().resources.getColor(R.color.red_f84900))
                append("${limit - SpUser.getGold()}")
                setSpan(countColor, countStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(countStyle, countStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(countSize, countStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                val goldUnitColor = ForegroundColorSpan(requireActivity().resources.getColor(R.color.red_f84900))
                val goldUnitStart = length
                append("元宝")
                setSpan(goldUnitColor, goldUnitStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            })
            // The button reads as done for today only when the stored progress has reached its max
            // for all three task keys -1, 0 and 1. If any one is short, it invites the user to
            // watch a video instead.
            if (SpTask.getTaskPro(-1) >= SpTask.getTaskMax(-1) && SpTask.getTaskPro(0) >= SpTask.getTaskMax(0) && SpTask.getTaskPro(
                    1
                ) >= SpTask.getTaskMax(1)
            ) {
                binding.tvBtnTop.text = "明天继续"
                binding.tvBtnTop.setBackgroundResource(R.mipmap.bg_task_cant_do)
                binding.tvBtnTop.setTextColor(resources.getColor(R.color.gray_333333))
            } else {
                binding.tvBtnTop.text = "看视频领元宝"
                binding.tvBtnTop.setBackgroundResource(R.mipmap.bg_task_go_do)
                binding.tvBtnTop.setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * Gold needed to withdraw: the amount of the first list entry with frequency above 0, times
     * 10000, rounded to whole gold. An amount of 0.3 gives 3000, the same as the default used when
     * there is no list or no entry with frequency above 0.
     */
    fun getLimit(): Int {
        var limit = 3000
        if (SpGoldList.getItemTime() != null) {
            val list = SpGoldList.getItemTime()?.list!!
            for (item in list) {
                if (item.frequency > 0) {
                    limit = (item.amount * 10000).roundToInt()
                    break
                }
            }
        }
        return limit
    }

    /**
     * Uses the same first entry with frequency above 0 that getLimit uses, returning the raw
     * amount instead of gold, so 0.3 here pairs with a limit of 3000. The !! throws if the cached
     * item has a null list.
     */
    fun getNowMoney(): Double {
        var money = 0.3
        if (SpGoldList.getItemTime() != null) {
            val list = SpGoldList.getItemTime()?.list!!
            for (item in list) {
                if (item.frequency > 0) {
                    money = item.amount
                    break
                }
            }
        }
        return money
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Delivered on the main thread because the handlers write to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainViewEvent(event: MainViewEvent) {
        initMainView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResetTaskEvent(event: ResetTaskEvent) {
        viewModel.getDailyTaskInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCashListEvent(event: CashListEvent) {
        recommendTask()
    }
}
