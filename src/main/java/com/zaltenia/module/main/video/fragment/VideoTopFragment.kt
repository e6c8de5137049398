/*
 * Drives the top layer of the video tab: it hosts a ContentPageTopFragment in fl_video_content and
 * draws the red balance, gold, diamond score, slot-wheel progress, daily video progress and
 * treasure box cooldown over it. Almost all state is read from the SpUser, SpBox, SpVideo, SpGuide
 * and SpNewUserWelfare stores, so initMainView and initBox re-read them on every resume or
 * EventBus event instead of keeping copies. isPause gates drawing: the first initResume only sets
 * isStart, later resumes redraw, and onPause dismisses the three tip popups. Rewards enter through
 * VideoStatusEvent (per video), checkLottery (wheel) and checkBox (box), and several of these
 * paths post a VideoControlEvent with status 2 to resume playback.
 */
package com.zaltenia.module.main.video.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zaltenia.advertisement.AdManage
import com.zaltenia.base.MyApplication
import com.zaltenia.base.StatusBarHelper
import com.zaltenia.base.mvvm.BaseMvvmFragment
import com.zaltenia.bean.VideoItem
import com.zaltenia.cache.SpGuide
import com.zaltenia.cache.SpNewUserWelfare
import com.zaltenia.config.Config
import com.zaltenia.event.CashListEvent
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.LoginStatusEvent
import com.zaltenia.event.MainViewEvent
import com.zaltenia.event.NewUserGuideEvent
import com.zaltenia.event.ShowRewardAdEvent
import com.zaltenia.event.SwitchMainTabEvent
import com.zaltenia.event.VideoControlEvent
import com.zaltenia.event.VideoReadyEvent
import com.zaltenia.event.VideoStatusEvent
import com.zaltenia.extensions.dec2Str
import com.zaltenia.extensions.decFloor2
import com.zaltenia.module.login.LoginActivity
import com.zaltenia.module.main.MainActivity
import com.zaltenia.module.main.product.dialog.GetDiamondRewardDialog
import com.zaltenia.module.main.video.bean.RedInfoBean
import com.zaltenia.module.main.video.cache.SpBox
import com.zaltenia.module.main.video.cache.SpVideo
import com.zaltenia.module.main.video.dialog.BoxRewardAlertDialog
import com.zaltenia.module.main.video.dialog.DoubleRewardAlertDialog
import com.zaltenia.module.main.video.dialog.NewUserWelfareDialog
import com.zaltenia.module.main.video.helper.VideoHelper
import com.zaltenia.module.main.video.helper.VideoTopListenerHelper
import com.zaltenia.module.main.video.helper.VideoTopPopupWindowHelper
import com.zaltenia.module.main.video.helper.VideoTopViewModelHelper
import com.zaltenia.module.main.video.lottery.LotteryAlertDialog
import com.zaltenia.module.main.video.lottery.LotteryHelper
import com.zaltenia.module.main.video.lottery.LotteryWheelRewardDialog
import com.zaltenia.module.main.video.lottery.LotteryWheelVideoDialog
import com.zaltenia.utils.DialogHelper
import com.zaltenia.utils.DpAndPx
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.silas.toast.ToastUtil
import com.sw.basiclib.advertisement.config.AdConfig
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.SwRewardBean

import `in`.xiandan.countdowntimer.CountDownTimerSupport
import `in`.xiandan.countdowntimer.OnCountDownTimerListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sw.app.R
import sw.app.databinding.FragmentVideoTopBinding

class VideoTopFragment : BaseMvvmFragment<FragmentVideoTopBinding, VideoViewModel>() {
    companion object {
        const val TAG = "mmm"
        fun newInstance(): Fragment {
            return VideoTopFragment()
        }
    }

    override fun getLayout(): Int = R.layout.fragment_video_top
    /**
     * Box cooldown timer; initBox stops and replaces it, and onDestroyView stops it so no tick
     * writes to binding after the view is gone.
     */
    var timer: CountDownTimerSupport? = null
    /**
     * Assigned in initView and read by showContentPage from initListener, so initView must have
     * run before initListener or this lateinit throws.
     */
    lateinit var videoFragment: ContentPageTopFragment
    private var popupWindowRedPacket: PopupWindow? = null
    private var popupWindowGold: PopupWindow? = null
    private var popupWindowLeftLottery: PopupWindow? = null
    private var tvCashTip: TextView? = null
    private var tvLotteryTip: TextView? = null
    /**
     * Only one welfare dialog is kept; showContentPage and onShowRewardAdEvent dismiss the
     * previous instance before replacing it.
     */
    private var newUserDialog: NewUserWelfareDialog? = null
    /**
     * Last video seen by onVideoStatusEvent, used to drop repeated events for the same id; isFirst
     * marks that the next new video only triggers VideoReadyEvent, without a reward.
     */
    var lastItem: VideoItem? = null
    var isFirst = true
    /**
     * Starts true so initMainView and the popup builders draw nothing until initResume clears it;
     * onPause sets it again.
     */
    private var isPause = true
    /**
     * Lets the first initResume skip the redraw, so only later resumes call initMainView and
     * initBox.
     */
    private var isStart = false
    override fun useEventBus(): Boolean = true
    var redInfoBean: RedInfoBean? = null
    override fun initIntentData() {

    }

    /**
     * On the first resume only isStart is set; each later resume redraws the balances and restarts
     * the box countdown from the value SpBox saved.
     */
    override fun initResume() {
        isPause = false
        if (isStart) {
            initMainView()
            initBox()
        } else {
            isStart = true
        }
    }

    /**
     * Remote data is requested only when a token is stored; onLoginEvent and the welfare dialog's
     * confirm call this again once a token may exist.
     */
    override fun initData() {
        //获取头像
        if (!TextUtils.isEmpty(SpUser.getToken())) {
            viewModel.getHeadImgs()
            viewModel.getDailyBoxCount()
            viewModel.getRedInfo()
        }

    }

    override fun initView() {
        videoFragment = ContentPageTopFragment.newInstance()
        StatusBarHelper.initGradientViewGroup(requireActivity(), binding.flPadding)
        // The slot animation is decoded asynchronously; only after it loads is the slot label
        // filled and initMainView called, which still draws nothing while isPause is true.
        SVGAParser(requireContext()).decodeFromAssets("slot.svga", object : SVGAParser.ParseCompletion{
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val dynamicEntity = SVGADynamicEntity()
                val drawable = SVGADrawable(videoItem, dynamicEntity)
                val pair = LotteryHelper.lotteryProgress(SpUser.getVideoCount(), SpUser.getWheelCount())
                // Same label rule as initMainView: when lotteryChance for the video count exceeds
                // the wheel count a fixed label is shown, otherwise the progress pair as
                // first/second, e.g. (7, 10) gives "7/10".
                if (LotteryHelper.lotteryChance(SpUser.getVideoCount()) > SpUser.getWheelCount()) {
                    binding.tvSlot.text = "立即提现"
                } else {
                    binding.tvSlot.setText(pair.first, pair.second)
                }
                binding.ivSlot.setImageDrawable(drawable)
                binding.ivSlot.startAnimation()
                binding.tvSlot.visibility = View.VISIBLE
                initMainView()
            }

            override fun onError() {

            }

        })
        binding.ivDanmu.isSelected = true
    }

    override fun initListener() {
        // The helper is built for its side effects on binding; no reference to it is kept.
        VideoTopListenerHelper(this, binding)
        // Runs after the listener helper, so the content page and the welfare dialog appear only
        // once listeners exist.
        showContentPage()
    }

    override fun initResponseListener() {
        super.initResponseListener()
        // The helper observes the view model for this fragment; only the diamond result is
        // observed directly here.
        VideoTopViewModelHelper(this, binding)
        viewModel.getAddDiamondResult().observe(this) {
            // A null result shows nothing; a non-null one opens a dialog with its getIntegral
            // value.
            if (it != null) {
                DialogHelper.show(
                    this,
                    GetDiamondRewardDialog(it.getIntegral)
                        .setListener(object : GetDiamondRewardDialog.Listener {
                            override fun onDismiss() {
                            }
                        })
                )
            }
        }
    }

    /**
     * 初始化主界面相关
     */
    fun initMainView() {
        // With no token, zero balances are written and the diamond and slot views are hidden, even
        // while paused, so logging out clears the screen at once.
        if (TextUtils.isEmpty(SpUser.getToken())) {
            binding.layoutTop.tvRedBalance.text = "0.0元"
            binding.layoutTop.tvGoldBalance.text = "0"
            binding.svgaDiamond.visibility = View.GONE
            binding.ivSlot.visibility = View.GONE
            binding.tvSlot.visibility = View.GONE
        } else {
            // While paused, a logged-in refresh is skipped completely; the next initResume repeats
            // it.
            if(isPause){
                return
            }
            binding.svgaDiamond.visibility = View.VISIBLE
            binding.ivSlot.visibility = View.VISIBLE
            binding.tvSlot.visibility = View.VISIBLE
            // Real balances are shown only after the new-user welfare flag is saved; until then
            // zeros hide them.
            if (SpNewUserWelfare.getWelfare()) {
                binding.layoutTop.tvRedBalance.text = "${SpUser.getBalance().dec2Str()}元"
                binding.layoutTop.tvGoldBalance.text = SpUser.getGold().toString()
            } else {
                binding.layoutTop.tvRedBalance.text = "0.0元"
                binding.layoutTop.tvGoldBalance.text = "0"
            }
            //钻石
            SVGAParser(requireContext()).decodeFromAssets("window_diamond.svga", object : SVGAParser.ParseCompletion {
                @SuppressLint("ResourceAsColor")
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val dynamicEntity = SVGADynamicEntity()
                    // The diamond score is drawn into the animation itself: a white, 36f,
                    // fake-bold text layout is bound to the "text_dimond" key of
                    // window_diamond.svga.
                    val content = SpannableStringBuilder(SpUser.getScore().toString())
                    content.setSpan(ForegroundColorSpan(resources.getColor(R.color.white_ffffff)), 0, content.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    val textPaint = TextPaint()
                    textPaint.textSize = 36f
                    textPaint.isFakeBoldText = true
                    val staticLayout = StaticLayout(
                        content,
                        0,
                        content.length,
                        textPaint,
                        content.length,
                        Layout.Alignment.ALIGN_CENTER,
                        1.0f,
                        1f,
                        false
                    )
                    dynamicEntity.setDynamicText(staticLayout, "text_dimond")
                    val drawable = SVGADrawable(videoItem, dynamicEntity)
                    binding.svgaDiamond.setImageDrawable(drawable)
                    binding.svgaDiamond.startAnimation()
                }

                override fun onError() {

                }
            })

            val pair = LotteryHelper.lotteryProgress(SpUser.getVideoCount(), SpUser.getWheelCount())
            if (LotteryHelper.lotteryChance(SpUser.getVideoCount()) > SpUser.getWheelCount()) {
                binding.tvSlot.text = "立即提现"
            } else {
                binding.tvSlot.setText(pair.first, pair.second)
            }
            // Daily video progress has milestones at 100 and 200: from 200 on it shows the done
            // label only if both milestones are claimed, otherwise the claim label; from 100 to
            // 199 it shows count/200 once the 100 milestone is claimed, e.g. 150 gives "150/200",
            // otherwise the claim label; below 100 it shows count/100.
            if (SpUser.getTodayCount() >= 200) {
                if (SpUser.getHundredMissionDaily(100) && SpUser.getHundredMissionDaily(200)) {
                    binding.tvRedpack.text = "已全部完成"
                } else {
                    binding.tvRedpack.text = "去领奖"
                }
            } else if (SpUser.getTodayCount() >= 100) {
                if (SpUser.getHundredMissionDaily(100)) {
                    binding.tvRedpack.setText(SpUser.getTodayCount(), 200)
                } else {
                    binding.tvRedpack.text = "去领奖"
                }
            } else {
                binding.tvRedpack.setText(SpUser.getTodayCount(), 100)
            }
            // The three tip popups are rebuilt after every refresh, so their text follows the
            // values just drawn; the wheel popup reuses the same progress pair.
            initPopupWindowRedPacket()
            initPopupWindowGold()
            initPopupWindowLottery(pair)
        }
    }

    /**
     * Shows the tip under the red balance, and only after the guide is finished, while not paused,
     * when the helper returns non-empty text and the fragment is not hidden.
     */
    fun initPopupWindowRedPacket() {
        if (!SpGuide.getGuide()) {
            return
        }
        if(isPause){
            return
        }
        val sequence: CharSequence = VideoTopPopupWindowHelper.popVideoContent(this)
        if (sequence.isNotEmpty() && !isHidden) {
            // The previous popup is dismissed first so repeated refreshes never stack windows on
            // one anchor.
            if (popupWindowRedPacket != null) {
                popupWindowRedPacket!!.dismiss()
            }
            val layout = LayoutInflater.from(requireContext()).inflate(R.layout.layout_video_top, null)
            popupWindowRedPacket = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // tvCashTip is shared with the gold popup and ends up pointing at whichever of the two
            // was built last.
            tvCashTip = layout.findViewById(R.id.tv_cash_tip)
            tvCashTip?.text = sequence
            // A background drawable is set with focus and outside touch off, so the tip sits over
            // the screen without taking touches from the video.
            popupWindowRedPacket?.setBackgroundDrawable(BitmapDrawable())
            popupWindowRedPacket?.isFocusable = false
            popupWindowRedPacket?.isOutsideTouchable = false
            popupWindowRedPacket?.showAsDropDown(binding.layoutTop.tvRedBalance, 0, 10, Gravity.CENTER or Gravity.CENTER_HORIZONTAL)
        }

    }

    /**
     * Same guards and rebuild steps as the red packet tip, anchored under the gold balance and
     * shifted 50 px left; onCashListEvent calls it alone as well.
     */
    fun initPopupWindowGold() {
        if (!SpGuide.getGuide()) {
            return
        }
        if(isPause){
            return
        }
        val sequence: CharSequence = VideoTopPopupWindowHelper.popGoldContent(this)
        if (sequence.isNotEmpty() && !isHidden) {
            if (popupWindowGold != null) {
                popupWindowGold!!.dismiss()
            }
            val layout = LayoutInflater.from(requireContext()).inflate(R.layout.layout_video_top, null)
            popupWindowGold = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tvCashTip = layout.findViewById(R.id.tv_cash_tip)
            tvCashTip?.text = sequence
            popupWindowGold?.setBackgroundDrawable(BitmapDrawable())
            popupWindowGold?.isFocusable = false
            popupWindowGold?.isOutsideTouchable = false
            popupWindowGold?.showAsDropDown(binding.layoutTop.tvGoldBalance, -50, 10, Gravity.CENTER or Gravity.CENTER_HORIZONTAL)
        }
    }

    /**
     * Tip above the slot icon: showAsDropDown places the popup below its anchor, so a y offset of
     * minus the anchor height lifts it to the anchor's top, and the extra dp lifts it higher.
     */
    private fun initPopupWindowLottery(pair: Pair<Int, Int>) {
        if (!SpGuide.getGuide()) {
            return
        }
        if(isPause){
            return
        }
        val sequence: CharSequence = VideoTopPopupWindowHelper.popLotteryContent(this, pair)
        if (sequence.isNotEmpty() && !isHidden) {
            if (popupWindowLeftLottery != null) {
                popupWindowLeftLottery!!.dismiss()
            }
            val layout = LayoutInflater.from(requireContext()).inflate(R.layout.layout_video_bottom, null)
            popupWindowLeftLottery = PopupWindow(
                layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            tvLotteryTip = layout.findViewById(R.id.tv_lottery_tip)
            tvLotteryTip?.text = sequence
            popupWindowLeftLottery?.setBackgroundDrawable(BitmapDrawable())
            popupWindowLeftLottery?.isFocusable = false
            popupWindowLeftLottery?.isOutsideTouchable = false
            // Longer text (more than 5 characters) is lifted by 50 dp at x 0, shorter text by 35
            // dp and 10 px to the right; e.g. with an ivSlot height of 120 px and 50 dp at 150 px
            // the y offset is -270.
            if (sequence.length > 5) {
                popupWindowLeftLottery?.showAsDropDown(binding.ivSlot, 0, -binding.ivSlot.height - DpAndPx.dip2px(50f), Gravity.TOP)
            } else {
                popupWindowLeftLottery?.showAsDropDown(binding.ivSlot, 10, -binding.ivSlot.height - DpAndPx.dip2px(35f), Gravity.TOP)
            }
        }
    }

    /**
     * Overload taking two Ints that renders "progress/target" with the number in yellow and
     * "/target" in white; for 37 and 100 the yellow span covers [0, 2) and the white span [2, 6)
     * of "37/100".
     */
    private fun TextView.setText(progress: Int, target: Int) {
        val sp = SpannableStringBuilder()
        val progressColor: Int = this@VideoTopFragment.resources.getColor(R.color.yellow_fff700)
        val progressSpan = ForegroundColorSpan(progressColor)
        var start = sp.length
        sp.append(progress.toString())
        sp.setSpan(progressSpan, start, sp.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val targetColor: Int = this@VideoTopFragment.resources.getColor(R.color.white_ffffff)
        val targetSpan = ForegroundColorSpan(targetColor)
        start = sp.length
        sp.append("/${target}")
        sp.setSpan(targetSpan, start, sp.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        this.text = SpannedString(sp)
    }

    private fun showContentPage() {
        // commitAllowingStateLoss lets the content page be placed even after state has been saved,
        // at the risk of the change being lost on restore.
        childFragmentManager.beginTransaction().replace(R.id.fl_video_content, videoFragment).commitAllowingStateLoss()
        // The welfare dialog is offered only to users without the welfare flag whose balance is at
        // most 100 and gold at most 1200; everyone else gets the flag saved here and, if the guide
        // is not done, the guide event.
        if (!SpNewUserWelfare.getWelfare() && SpUser.getBalance() <= 100f && SpUser.getGold() <= 1200) {
            if (newUserDialog != null) {
                newUserDialog?.dismissAllowingStateLoss()
            }
            newUserDialog = NewUserWelfareDialog(false)
            DialogHelper.show(this, newUserDialog?.setListener(object : NewUserWelfareDialog.Listener {
                // Confirming reloads the remote data and starts the new-user guide.
                override fun confirm() {
                    initData()
                    EventBusHelper.post(NewUserGuideEvent())
                }

                override fun dismiss() {

                }

            }))
        } else {
            SpNewUserWelfare.saveWelfare(true)
            if (!SpGuide.getGuide()) {
                EventBusHelper.post(NewUserGuideEvent())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Set before dismissing so any refresh arriving while paused returns early and cannot
        // reopen the tips; initResume rebuilds them.
        isPause = true
        if(popupWindowRedPacket?.isShowing == true){
            popupWindowRedPacket?.dismiss()
        }
        if(popupWindowGold?.isShowing == true){
            popupWindowGold?.dismiss()
        }
        if(popupWindowLeftLottery?.isShowing == true){
            popupWindowLeftLottery?.dismiss()
        }
    }

    override fun onDestroyView() {
        timer?.stop()
        super.onDestroyView()
    }

    fun initBox() {
        // Only one countdown runs: a resume or a new box count replaces the old one.
        timer?.stop()
        // Box status in SpBox is 1 when ready, 0 while cooling and -1 when the daily count is used
        // up; checkBox reacts to these values.
        if (SpBox.getBoxCount() > 0) {
            if (SpBox.getBoxCountDown() > 0) {
                // The countdown starts from the remaining milliseconds saved in SpBox, so a
                // cooldown carries over pauses and restarts.
                timer = CountDownTimerSupport(SpBox.getBoxCountDown(), 1000)
                timer?.setOnCountDownTimerListener(object : OnCountDownTimerListener {
                    override fun onTick(millisUntilFinished: Long) {
                        binding.svgaBox.stepToFrame(10, false)
                        binding.tvBoxColdDown.visibility = View.VISIBLE
                        // Integer division truncates the seconds, e.g. 45300 ms remaining shows
                        // "45S".
                        binding.tvBoxColdDown.text = "冷却中:" + millisUntilFinished / 1000 + "S"
                        // The remaining time is saved on each tick, so a restart resumes near
                        // where this timer stopped.
                        SpBox.setBoxCountDown(millisUntilFinished)
                        SpBox.setBoxStatus(0)
                    }

                    override fun onFinish() {
                        // Frame 0 with looping on shows the ready box; frame 10 held still is used
                        // for cooling and for the used-up state.
                        binding.svgaBox.stepToFrame(0, true)
                        binding.tvBoxColdDown.visibility = View.INVISIBLE
                        SpBox.setBoxCountDown(0)
                        SpBox.setBoxStatus(1)
                    }

                    override fun onCancel() {

                    }
                })
                timer?.start()
            } else {
                // A box count with no time left is ready at once, without a timer.
                binding.svgaBox.stepToFrame(0, true)
                binding.tvBoxColdDown.visibility = View.INVISIBLE
                SpBox.setBoxCountDown(0)
                SpBox.setBoxStatus(1)
            }
        } else {
            // With no boxes left, a logged-out user sees the plain box without a label, while a
            // logged-in user gets status -1 and the gray used-up label.
            if (!SpUser.checkLogin()) {
                binding.svgaBox.stepToFrame(0, true)
                binding.tvBoxColdDown.visibility = View.INVISIBLE
            }else{
                SpBox.setBoxStatus(-1)
                binding.svgaBox.stepToFrame(10, false)
                binding.tvBoxColdDown.text = "今日次数用光"
                binding.tvBoxColdDown.visibility = View.VISIBLE
                binding.tvBoxColdDown.setBackgroundResource(R.drawable.shape_cold_down_gray)
            }
        }
    }
    /**
     * Any part of the app can post MainViewEvent to force a redraw, e.g. after the wheel changes a
     * balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainViewEvent(event: MainViewEvent) {
        initMainView()
    }

    /**
     * Priority 1 delivers this before default-priority subscribers on the main thread; only
     * position 0 is handled, where event 0 shows a toast, 1 opens the wheel and 2 opens the box.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onSwitchMainTabEvent(event: SwitchMainTabEvent) {
        if (event.getPosition() == 0) {
            when (event.event) {
                0 -> {
                    ToastUtil.showAtCenter("快去刷视频赚取红包吧")
                }
                1 -> {
                    checkLottery()
                }
                2 -> {
                    checkBox()
                }
            }
        }
    }

    /**
     * 收到登录状态变化的Event通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginStatusEvent) {
        // A login reloads remote data; both login and logout redraw, and logout takes the
        // zero-balance branch of initMainView.
        if (event.isLogin) {
            initData()
        }
        initMainView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowRewardAdEvent(event: ShowRewardAdEvent) {
        // Any open welfare dialog is closed first, then the same eligibility test as
        // showContentPage decides whether the ad variant is shown.
        if (newUserDialog != null) {
            newUserDialog?.dismissAllowingStateLoss()
        }
        if (!SpNewUserWelfare.getWelfare() && SpUser.getBalance() <= 100f && SpUser.getGold() <= 1200) {
            newUserDialog = NewUserWelfareDialog(true)
            // Zeros are drawn at once so the real balance is not visible behind the dialog that
            // appears 500 ms later.
            binding.layoutTop.tvGoldBalance.text = "0"
            binding.layoutTop.tvRedBalance.text = "0.0元"
            // The Handler uses the main looper because this subscriber runs on the main thread;
            // the delay runs even if the fragment leaves, and DialogHelper then receives this
            // fragment as it is.
            Handler().postDelayed({
                DialogHelper.show(this, newUserDialog?.setListener(object : NewUserWelfareDialog.Listener {
                    override fun dismiss() {
                        // Here dismissing, not confirming, starts the guide, unlike the non-ad
                        // dialog in showContentPage.
                        EventBusHelper.post(NewUserGuideEvent())
                    }

                    override fun confirm() {
                    }
                }))
            }, 500)
        } else {
            SpNewUserWelfare.saveWelfare(true)
            // Users who are not eligible get the flag saved and the guide event after 300 ms.
            Handler().postDelayed({
                EventBusHelper.post(NewUserGuideEvent())
            }, 300)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCashListEvent(event: CashListEvent) {
        initPopupWindowGold()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoStatusEvent(event: VideoStatusEvent) {
        // Video events are handled only while the current activity's class name contains
        // MainActivity's simple name.
        if (MyApplication.getAppContext().currentActivity.localClassName.contains(MainActivity::class.java.simpleName)) {
            // Repeated events for the same video id are ignored; lastItem is updated before the
            // welfare check, so a video seen before the flag is set is not rewarded later.
            if (lastItem != null && TextUtils.equals(lastItem?.id, event.bean.id)) {
                return
            }
            lastItem = event.bean

            if (!SpNewUserWelfare.getWelfare()) {
                return
            }
            // The first new video after the fragment is created is only marked as seen and
            // announces readiness; rewards start with the next one.
            if (isFirst) {
                isFirst = false
                SpVideo.setVideo(lastItem?.id!!)
                EventBusHelper.post(VideoReadyEvent())
            } else {
                if (SpVideo.getVideo(lastItem?.id!!)) {
                    ToastUtil.showAtCenter("已经刷过了~")
                } else {
                    // Below 4 double rewards the video is marked and cash is added directly with
                    // type 1; from 4 on, the user must choose in a dialog.
                    if (SpUser.getDoubleRewardCount() < 4) {
                        SpVideo.setVideo(lastItem?.id!!)
                        viewModel.addCash(SwRewardBean(1f, ""), 1, false,0)
                    } else {
                        DialogHelper.show(
                            this,
                            DoubleRewardAlertDialog().setListener(object :
                                DoubleRewardAlertDialog.Listener {
                                override fun onConfirm() {
                                    if (AdConfig.OPEN_AD) {
                                        // With ads on and 3 in the daily limit list, playback
                                        // resumes with a toast instead of an ad; with ads off,
                                        // cash is added with type 3 and playback resumes.
                                        if (Config.DAILY_COUNT_LIMIT.contains(3)) {
                                            EventBusHelper.post(VideoControlEvent(status = 2))
                                            ToastUtil.showAtCenter("今日任务总数已达上限，请明日再来吧~")
                                        } else {
                                            AdManage.getInstance()?.showRewardVideoAd(
                                                requireActivity(),
                                                VideoStatusRewardCallBack(this@VideoTopFragment)
                                            )
                                        }
                                    } else {
                                        viewModel.addCash(SwRewardBean(1f, ""), 3, false,0)
                                        EventBusHelper.post(VideoControlEvent(status = 2))
                                    }
                                }

                                override fun onCancel() {
                                    ToastUtil.showAtCenter("放弃领奖，这个视频白刷了～")
                                    // Cancelling still marks the video as seen, so later events
                                    // for this id only show the already-watched toast.
                                    SpVideo.setVideo(lastItem?.id!!)
                                    EventBusHelper.post(VideoControlEvent(status = 2))
                                }
                            })
                        )
                    }
                }
            }
        }
    }


    fun checkLottery() {
        // When no wheel chance is left (chance minus wheel count at most 0), an alert shows how
        // many more videos are needed, computed as second minus first of the progress pair, e.g.
        // (7, 10) gives 3.
        if (LotteryHelper.lotteryChance(SpUser.getVideoCount()) - SpUser.getWheelCount() <= 0) {
            val pair = LotteryHelper.lotteryProgress(SpUser.getVideoCount(), SpUser.getWheelCount())
            val content = String.format(
                "再刷<font color=\"#F84900\">%s</font>个视频<br/>可以提现哦~",
                (pair.second - pair.first).toString()
            )
            DialogHelper.show(this, LotteryAlertDialog(content))
        } else {
            DialogHelper.show(this, LotteryWheelVideoDialog()
                .setListener(object : LotteryWheelVideoDialog.Listener {
                    override fun onDrawFinish(type: String, value: Float) {
                        // Both integer and decimal spellings of each type are accepted: -1 adds to
                        // the score, -2 adds to the balance, -3 adds to gold; any other type
                        // changes nothing but still triggers the refresh below.
                        when (type) {
                            "-1", "-1.0" -> {
                                // Score and gold take value.toInt(), which truncates toward zero,
                                // e.g. 2.9 adds 2; the balance gets the full float.
                                SpUser.setScore(SpUser.getScore() + value.toInt())
                                DialogHelper.show(
                                    this@VideoTopFragment,
                                    LotteryWheelRewardDialog(
                                        type = type,
                                        value
                                    )
                                )
                            }
                            "-2", "-2.0" -> {
                                SpUser.setBalance(SpUser.getBalance() + value)
                                DialogHelper.show(
                                    this@VideoTopFragment,
                                    LotteryWheelRewardDialog(
                                        type = type,
                                        value
                                    )
                                )
                            }
                            "-3", "-3.0" -> {
                                SpUser.setGold(SpUser.getGold() + value.toInt())
                                // Only gold1 to gold4 counters that are already positive are
                                // raised by the same amount; counters at zero or below are left
                                // alone.
                                if (SpUser.getGold1() > 0) SpUser.setGold1(SpUser.getGold1() + value.toInt())
                                if (SpUser.getGold2() > 0) SpUser.setGold2(SpUser.getGold2() + value.toInt())
                                if (SpUser.getGold3() > 0) SpUser.setGold3(SpUser.getGold3() + value.toInt())
                                if (SpUser.getGold4() > 0) SpUser.setGold4(SpUser.getGold4() + value.toInt())
                                DialogHelper.show(
                                    this@VideoTopFragment,
                                    LotteryWheelRewardDialog(
                                        type = type,
                                        value
                                    )
                                )
                            }
                            else -> {
                            }
                        }
                        // Posted after every draw, so onMainViewEvent redraws balances and the
                        // slot progress.
                        EventBusHelper.post(MainViewEvent())
                    }

                    override fun finish() {

                    }
                }))
        }
    }

    fun checkBox() {
        // Without a token the box opens the login screen instead.
        if (TextUtils.isEmpty(SpUser.getToken())) {
            startActivity(LoginActivity::class.java)
            return
        }
        // With no boxes left nothing happens here; the used-up state is shown by initBox.
        if (SpBox.getBoxCount() > 0) {
            if (SpBox.getBoxStatus() == 1) {
                DialogHelper.show(this, BoxRewardAlertDialog(
                    reward = decFloor2(VideoHelper.getCash() * 6).toString()
                ).setListener(object : BoxRewardAlertDialog.Listener {
                    override fun onClose() {
                        // Closing the dialog resumes playback without a reward.
                        EventBusHelper.post(VideoControlEvent(status = 2))
                    }

                    override fun onConfirm() {
                        if (AdConfig.OPEN_AD) {
                            // At the daily limit playback resumes, as on onClose and the no-ad path.
                            if(Config.DAILY_COUNT_LIMIT.contains(4)){
                                EventBusHelper.post(VideoControlEvent(status = 2))
                                ToastUtil.showAtCenter("今日任务总数已达上限，请明日再来吧~")
                                return
                            }
                            AdManage.getInstance()?.showRewardVideoAd(
                                requireActivity(),
                                BoxRewardCallBack(this@VideoTopFragment)
                            )
                        } else {
                            // With ads off the box reward is added directly with type 4 and
                            // playback resumes.
                            viewModel.addCash(SwRewardBean(1f, ""), 4, false,0)
                            EventBusHelper.post(VideoControlEvent(status = 2))
                        }
                    }
                }))
            } else if (SpBox.getBoxStatus() == 0) {
                ToastUtil.showAtCenter("还在冷却中...")
            } else if (SpBox.getBoxStatus() == -1) {
                ToastUtil.showAtCenter("今日次数用尽啦")
            }
        }
    }
}
