/*
 * Handles taps on the task screen: the gold and red withdraw views, the top button and each row of
 * the fragment's task list. It reads state from SpUser, SpGoldList, SpTask and Config. Each tap
 * then posts a SwitchMainTabEvent, shows a toast, or opens a dialog whose confirm may play a
 * reward video. Rewards are credited through context.viewModel (addCash or addDiamond), and list
 * rows get local progress through context.adapter.addLocalProcess. The helper keeps no state
 * beyond the fragment and binding, and it must be built after the fragment's adapter exists,
 * because init attaches to that adapter.
 */
package com.zaltenia.module.main.task.helper

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View

import com.zaltenia.advertisement.AdManage
import com.zaltenia.config.Config
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.SwitchMainTabEvent
import com.zaltenia.extensions.decFloor2
import com.zaltenia.interface_.SingleListener
import com.zaltenia.module.main.cash.cache.SpGoldList
import com.zaltenia.module.main.cash.dialog.GoldWithDrawTipDialog
import com.zaltenia.module.main.task.bean.DailyTaskBean
import com.zaltenia.module.main.task.cache.SpTask
import com.zaltenia.module.main.task.dialog.GoldCashAlertDialog
import com.zaltenia.module.main.task.dialog.TaskRewardDialog
import com.zaltenia.module.main.task.dialog.TaskTipDialog
import com.zaltenia.module.main.task.fragment.TaskFragment
import com.zaltenia.module.main.video.helper.VideoHelper
import com.zaltenia.utils.DialogHelper
import com.zaltenia.widget.OnFastClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.silas.toast.ToastUtil
import com.sw.basiclib.advertisement.callback.impl.RewardVideoAdCallBackImpls
import com.sw.basiclib.advertisement.config.AdConfig
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.SwRewardBean

import java.math.BigDecimal

import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus

import sw.app.R
import sw.app.databinding.FragmentTaskBinding

/**
 * One instance serves as both the view click listener and the adapter item listener, so every tap
 * on this screen comes through here.
 */
class TaskListenerHelper(
    var context: TaskFragment,
    var binding: FragmentTaskBinding
) : OnFastClickListener(), OnItemClickListener {

    /**
     * Registration happens in the constructor, so creating the helper is all that is needed to
     * wire the views; context.adapter must already be set by then.
     */
    init {
        binding.layoutTop.tvRedWithdraw.setOnClickListener(this)
        binding.layoutTop.tvGoldWithdraw.setOnClickListener(this)
        binding.tvBtnTop.setOnClickListener(this)
        // item
        context.adapter.setOnItemClickListener(this)
    }

    /**
     * Dispatches on the view id; an id not listed here is ignored.
     */
    override fun onViewClick(view: View) {
        when (view.id) {
            // 金币提现
            R.id.tv_gold_withdraw-> {
                // With no cached withdraw list, the tap does nothing.
                if (SpGoldList.getItemTime() == null) return
                // Only the first item with frequency above zero is examined, because both branches
                // below end in the return. Later items are never checked, and if no item has
                // frequency above zero the tap has no effect.
                SpGoldList.getItemTime()?.list!!.forEach { item ->
                    if (item.frequency > 0) {
                        // The amount is scaled by 10000 and rounded to compare against gold. For
                        // example, amount 0.3 needs 3000 gold, and with 2500 gold the shortfall
                        // dialog is shown. From 3000 gold the user is sent to tab 3.
                        if ((item.amount * 10000).roundToInt() - SpUser.getGold() > 0) {
                            // The shortfall is money, not gold, and is taken against
                            // VideoHelper.getGoldMoney through BigDecimal. For example, an amount
                            // of 0.3 with getGoldMoney at 0.25 yields about 0.05, which toFloat
                            // later prints as 0.05.
                            val shortfall = BigDecimal(item.amount).subtract(BigDecimal(VideoHelper.getGoldMoney()))

                            val span = SpannableStringBuilder()
                            span.append("提现需要")
                            // The start index is recorded before appending, so the color span
                            // covers exactly the amount text and nothing around it.
                            val amountStart = span.length
                            span.append(item.amount.toString())
                            // INCLUSIVE_EXCLUSIVE means text later inserted at the span's start
                            // would take the color and text at its end would not; the second span
                            // below works the same way.
                            span.setSpan(
                                ForegroundColorSpan(context.resources.getColor(R.color.red_f84900)),
                                amountStart,
                                span.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            span.append("元,您的余额不足\n还差")
                            val diffStart = span.length
                            span.append(shortfall.toFloat().toString())
                            span.setSpan(
                                ForegroundColorSpan(context.resources.getColor(R.color.red_f84900)),
                                diffStart,
                                span.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            span.append("元,继续加油吧~")
                            // The builder is copied into an immutable SpannedString before being
                            // handed to the dialog.
                            val spanned: Spanned = SpannedString(span)

                            DialogHelper.show(
                                context,
                                GoldWithDrawTipDialog(spanned)
                                    .setListener(object : GoldWithDrawTipDialog.Listener {
                                        // Tries the task counters in the fixed order -1, 0, 1 and
                                        // plays a reward video for the first whose progress is
                                        // below its max. That same key is passed as the last
                                        // argument of addCash, so the credit goes to the counter
                                        // that still had room.
                                        override fun getGold() {
                                            when {
                                                SpTask.getTaskPro(-1) < SpTask.getTaskMax(-1) -> {
                                                    AdManage.getInstance()?.showRewardVideoAd(
                                                        context.requireActivity(),
                                                        object : RewardVideoAdCallBackImpls() {
                                                            override fun onReward(bean: SwRewardBean) {
                                                                // Every reward callback in this helper stores the
                                                                // reward's cpm before crediting.
                                                                SpUser.setUserCpm(bean.cpm)
                                                                context.viewModel.addCash(bean, 9, false, -1)
                                                            }
                                                        }
                                                    )
                                                }
                                                SpTask.getTaskPro(0) < SpTask.getTaskMax(0) -> {
                                                    AdManage.getInstance()?.showRewardVideoAd(
                                                        context.requireActivity(),
                                                        object : RewardVideoAdCallBackImpls() {
                                                            override fun onReward(bean: SwRewardBean) {
                                                                SpUser.setUserCpm(bean.cpm)
                                                                context.viewModel.addCash(bean, 9, false, 0)
                                                            }
                                                        }
                                                    )
                                                }
                                                SpTask.getTaskPro(1) < SpTask.getTaskMax(1) -> {
                                                    AdManage.getInstance()?.showRewardVideoAd(
                                                        context.requireActivity(),
                                                        object : RewardVideoAdCallBackImpls() {
                                                            override fun onReward(bean: SwRewardBean) {
                                                                SpUser.setUserCpm(bean.cpm)
                                                                context.viewModel.addCash(bean, 9, false, 1)
                                                            }
                                                        }
                                                    )
                                                }
                                                else -> {
                                                    // Reached only when all three counters are at or
                                                    // above their max, so no video is played.
                                                    ToastUtil.showAtCenter("今日任务总数已达上限，请明日再来吧~")
                                                }
                                            }
                                        }
                                    })
                            )
                        } else {
                            // With enough gold, the tap posts the same tab switch as the red
                            // withdraw view.
                            EventBus.getDefault().post(SwitchMainTabEvent(3, -1))
                        }
                        return
                    }
                }
            }
            // 转红包
            R.id.tv_red_withdraw -> EventBus.getDefault().post(SwitchMainTabEvent(3, -1))
            // Top button: the user either has enough gold to leave for tab 3 or is offered a way
            // to earn more.
            R.id.tv_btn_top -> {
                // getLimit is read on every tap, so the threshold follows the fragment's current
                // value. At or above it, the event is posted through EventBusHelper rather than
                // EventBus directly.
                if (SpUser.getGold() >= context.getLimit()) {
                    EventBusHelper.post(SwitchMainTabEvent(3, -1))
                } else {
                    // With ads off, the reward is credited at once with a fixed SwRewardBean(1f,
                    // "") and no dialog or counter check.
                    if (AdConfig.OPEN_AD) {
                        // If 9 is in DAILY_COUNT_LIMIT, this path is blocked before any dialog
                        // opens. 9 is the same code passed to addCash below.
                        if (!Config.DAILY_COUNT_LIMIT.contains(9)) {
                            DialogHelper.show(context, GoldCashAlertDialog().setListener(object : SingleListener {
                                override fun onConfirm() {
                                    // Same counter order, -1, 0, 1, and the same key-to-addCash
                                    // pairing as the withdraw dialog's getGold.
                                    when {
                                        SpTask.getTaskPro(-1) < SpTask.getTaskMax(-1) -> {
                                            AdManage.getInstance()?.showRewardVideoAd(
                                                context.requireActivity(),
                                                object : RewardVideoAdCallBackImpls() {
                                                    override fun onReward(bean: SwRewardBean) {
                                                        SpUser.setUserCpm(bean.cpm)
                                                        context.viewModel.addCash(bean, 9, false, -1)
                                                    }
                                                }
                                            )
                                        }
                                        SpTask.getTaskPro(0) < SpTask.getTaskMax(0) -> {
                                            AdManage.getInstance()?.showRewardVideoAd(
                                                context.requireActivity(),
                                                object : RewardVideoAdCallBackImpls() {
                                                    override fun onReward(bean: SwRewardBean) {
                                                        SpUser.setUserCpm(bean.cpm)
                                                        context.viewModel.addCash(bean, 9, false, 0)
                                                    }
                                                }
                                            )
                                        }
                                        SpTask.getTaskPro(1) < SpTask.getTaskMax(1) -> {
                                            AdManage.getInstance()?.showRewardVideoAd(
                                                context.requireActivity(),
                                                object : RewardVideoAdCallBackImpls() {
                                                    override fun onReward(bean: SwRewardBean) {
                                                        SpUser.setUserCpm(bean.cpm)
                                                        context.viewModel.addCash(bean, 9, false, 1)
                                                    }
                                                }
                                            )
                                        }
                                        else -> {
                                            ToastUtil.showAtCenter("今日任务总数已达上限，请明日再来吧~")
                                        }
                                    }
                                }
                            }))
                        } else {
                            ToastUtil.showAtCenter("今日任务总数已达上限，请明日再来吧~")
                        }
                    } else {
                        // Uses the fixed bean and counter key -1, without checking SpTask
                        // progress.
                        context.viewModel.addCash(SwRewardBean(1f, ""), 9, false, -1)
                    }
                }
            }
        }
    }

    /**
     * The position indexes context.adapter.data directly, so each row there is expected to be a
     * DailyTaskBean.Task, or the cast throws.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = context.adapter.data[position] as DailyTaskBean.Task
        // A finished row has process at or above count. It either switches tabs (intent 3) or
        // offers a one-time reward. An unfinished row falls through to the intent branches below.
        if (item.process >= item.count) {
            if (item.intent == 3) {
                EventBus.getDefault().post(SwitchMainTabEvent(3, -1))
                return
            }
            // unReward gates the reward dialog; when it returns false, the tap does nothing.
            if (!context.adapter.unReward(item)) return

            DialogHelper.show(context, TaskRewardDialog(item.reward).setListener(object : TaskRewardDialog.Listener {
                override fun onConfirm() {
                    // Confirm credits the fixed bean under code 8, then adds a step of 1 to the
                    // row's local process. The unfinished branches pass -1 instead.
                    context.viewModel.addCash(SwRewardBean(1f, ""), 8, false, -1)
                    context.adapter.addLocalProcess(item, 1)
                }
            }))
            return
        }
        // Intent values without a branch, such as 6, lead to no action.
        when (item.intent) {
            // Intent 1 repeats the top button's pattern with code 6: limit check, confirm dialog,
            // reward video. When ads are off, it credits directly.
            1 -> {
                if (AdConfig.OPEN_AD) {
                    if (!Config.DAILY_COUNT_LIMIT.contains(6)) {
                        DialogHelper.show(context, GoldCashAlertDialog().setListener(object : SingleListener {
                            override fun onConfirm() {
                                AdManage.getInstance()?.showRewardVideoAd(
                                    context.requireActivity(),
                                    object : RewardVideoAdCallBackImpls() {
                                        override fun onReward(bean: SwRewardBean) {
                                            SpUser.setUserCpm(bean.cpm)
                                            context.viewModel.addCash(bean, 6, false, -1)
                                            // The row update runs only from onReward, after the
                                            // credit, so the row changes only when the ad library
                                            // reports a reward.
                                            context.adapter.addLocalProcess(item, -1)
                                        }
                                    }
                                )
                            }
                        }))
                    } else {
                        ToastUtil.showAtCenter("今日任务总数已达上限，请明日再来吧~")
                    }
                } else {
                    context.viewModel.addCash(SwRewardBean(1f, ""), 6, false, -1)
                    context.adapter.addLocalProcess(item, -1)
                }
            }
            // Intent 2 only shows a tip dialog; nothing is credited here, and confirming posts
            // SwitchMainTabEvent(0, 2).
            2 -> {
                DialogHelper.show(context, TaskTipDialog("首页拆宝箱领红包", item.title, "去领取").setListener(object : TaskTipDialog.Listener {
                    override fun onConfirm() {
                        EventBus.getDefault().post(SwitchMainTabEvent(0, 2))
                    }
                }))
            }
            // 转盘抽奖
            4 -> {
                // Same tip-dialog pattern as intent 2, but confirming posts SwitchMainTabEvent(0,
                // 1).
                DialogHelper.show(context, TaskTipDialog("首页转盘抽奖", item.title, "去抽奖").setListener(object : TaskTipDialog.Listener {
                    override fun onConfirm() {
                        EventBus.getDefault().post(SwitchMainTabEvent(0, 1))
                    }
                }))
            }
            // Intent 5 mirrors intent 1, using code 7 for both the DAILY_COUNT_LIMIT check and
            // addCash.
            5 -> {
                if (AdConfig.OPEN_AD) {
                    if (!Config.DAILY_COUNT_LIMIT.contains(7)) {
                        DialogHelper.show(context, GoldCashAlertDialog().setListener(object : SingleListener {
                            override fun onConfirm() {
                                AdManage.getInstance()?.showRewardVideoAd(
                                    context.requireActivity(),
                                    object : RewardVideoAdCallBackImpls() {
                                        override fun onReward(bean: SwRewardBean) {
                                            SpUser.setUserCpm(bean.cpm)
                                            context.viewModel.addCash(bean, 7, false, -1)
                                            context.adapter.addLocalProcess(item, -1)
                                        }
                                    }
                                )
                            }
                        }))
                    } else {
                        ToastUtil.showAtCenter("今日任务总数已达上限，请明日再来吧~")
                    }
                } else {
                    context.viewModel.addCash(SwRewardBean(1f, ""), 7, false, -1)
                    context.adapter.addLocalProcess(item, -1)
                }
            }
            // Intent 7 plays the video straight away, with no OPEN_AD check, no limit check and no
            // confirm dialog. It credits through addDiamond with key -1 and the reward's cpm
            // rather than through addCash.
            7 -> {
                AdManage.getInstance()?.showRewardVideoAd(
                    context.requireActivity(), object : RewardVideoAdCallBackImpls() {
                        override fun onReward(bean: SwRewardBean) {
                            SpUser.setUserCpm(bean.cpm)
                            context.viewModel.addDiamond(-1, bean.cpm)
                            context.adapter.addLocalProcess(item, -1)
                        }
                    }
                )
            }
            3 -> {
                // The text wraps item.count and the balance, as returned by decFloor2, in red font
                // tags and joins them with a br tag. For example, a count of 5 puts 5 inside the
                // first font tag.
                val spanTopText = "余额需达到<font color=\"#FF0000\">" +
                        item.count +
                        "</font>元<br/>当前有<font color=\"#FF0000\">" +
                        (decFloor2(SpUser.getBalance())) +
                        "</font>元"
                // Only unfinished intent-3 rows reach this dialog; finished ones switched tabs
                // earlier in onItemClick.
                DialogHelper.show(context, TaskTipDialog("余额不足", spanTopText, "首页看视频领红包").setListener(object : TaskTipDialog.Listener {
                    override fun onConfirm() {
                        // Confirming sends the user to tab 0 with the second argument 0, unlike
                        // the 2 and 1 used by the other tip dialogs.
                        EventBus.getDefault().post(SwitchMainTabEvent(0, 0))
                    }
                }))
            }
        }
    }
}
