/*
 * Shows the user's gold balance, a level string based on video count and the gold's money value,
 * and offers withdraw, history and close actions. initView posts VideoControlEvent(1) as the view
 * is set up and fills the texts from SpUser, VideoHelper and SpGoldWithdraw. initButton then
 * chooses between the check-in line and the finger view. Each click handler reports to the
 * optional Listener, posts VideoControlEvent(2) and dismisses, so the 1 posted at start is
 * followed by a 2 on any of the three exits. Callers attach the Listener through the chainable
 * setListener.
 */
package com.zaltenia.module.main.video.dialog

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zaltenia.advertisement.AdManage
import com.zaltenia.base.BaseDialogFragment
import com.zaltenia.cache.SpGoldWithdraw
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.VideoControlEvent
import com.zaltenia.module.main.video.helper.VideoHelper
import com.zaltenia.widget.FingerView
import com.zaltenia.widget.OnFastClickListener
import com.sw.basiclib.cache.user.SpUser

import sw.app.R

class GoldWithdrawDialog : BaseDialogFragment() {
    /**
     * Null until setListener is called; every call through it uses ?., so a dialog shown without
     * one still closes on each button but notifies no one.
     */
    private var listener: Listener? = null
    private var tvYuanbao: TextView? = null
    private var tvTotal: TextView? = null
    private var tvMoney: TextView? = null
    private var rlAllWithdraw: RelativeLayout? = null
    private var tvHistory: TextView? = null
    private var ivClose: ImageView? = null
    private var fvFinger: FingerView? = null
    private var tvRewardVideoTime: TextView? = null
    private var flAd: FrameLayout? = null

    /**
     * Back, outside-touch and cancel settings all return false, which leaves the close, withdraw
     * and history handlers defined here as the ways to close the dialog.
     */
    override fun getCanBack(): Boolean = false

    override fun getLayout(): Int = R.layout.dialog_gold_withdraw

    override fun setCanceledOnTouchOutside(): Boolean = false

    override fun setCancelable(): Boolean = false

    override fun initView() {
        // Posted before anything else; the matching VideoControlEvent(2) is posted in each click
        // handler right before dismissal.
        EventBusHelper.post(VideoControlEvent(1))
        tvYuanbao = view?.findViewById(R.id.tv_yuanbao)
        tvTotal = view?.findViewById(R.id.tv_total)
        tvMoney = view?.findViewById(R.id.tv_money)
        rlAllWithdraw = view?.findViewById(R.id.rl_all_withdraw)
        tvHistory = view?.findViewById(R.id.tv_history)
        ivClose = view?.findViewById(R.id.iv_close)
        fvFinger = view?.findViewById(R.id.fv_finger)
        tvRewardVideoTime = view?.findViewById(R.id.tv_reward_video_time)
        flAd = view?.findViewById(R.id.fl_ad)

        tvYuanbao?.text = "${SpUser.getGold()}"
        tvTotal?.text = VideoHelper.getGoldLevelStr(SpUser.getVideoCount())
        tvMoney?.text = "${VideoHelper.getGoldMoney()}元"

        initButton()

        // The counter from SpGoldWithdraw is compared with a fixed 5. At 5 or more the line reads
        // 5/5 in green, and below that it shows the real count, so 3 gives 3/5 in black.
        if (SpGoldWithdraw.getGoldWithdraw() >= 5) {
            tvRewardVideoTime?.let {
                it.text = "今日已打卡（观看广告5/5）"
                it.setTextColor(resources.getColor(R.color.green_1DA214))
            }
        } else {
            tvRewardVideoTime?.let {
                it.text = "今日未打卡（观看广告${SpGoldWithdraw.getGoldWithdraw()}/5）"
                it.setTextColor(resources.getColor(R.color.black_0f0f0f))
            }
        }

        // The banner is placed in the fl_ad container only when that view was found in the layout.
        flAd?.let {
            AdManage.getInstance()?.showBannerAd(requireActivity(), it, AdManage.BANNER_SMALL_HEIGHT)
        }
    }

    /**
     * 0.3 is the money threshold that switches the layout. Above it the check-in line is shown. At
     * or below it the finger view appears and the check-in line is hidden. For example, 0.5 shows
     * the line and exactly 0.3 shows the finger.
     */
    private fun initButton() {
        if (VideoHelper.getGoldMoney() > 0.3) {
            tvRewardVideoTime?.visibility = View.VISIBLE
            if (SpGoldWithdraw.getGoldWithdraw() >= 5) {
                tvRewardVideoTime?.let {
                    it.text = "今日已打卡（观看广告5/5）"
                    it.setTextColor(resources.getColor(R.color.green_1DA214))
                }
            } else {
                tvRewardVideoTime?.let {
                    it.text = "今日未打卡（观看广告${SpGoldWithdraw.getGoldWithdraw()}/5）"
                    it.setTextColor(resources.getColor(R.color.black_0f0f0f))
                }
            }
        } else {
            fvFinger?.visibility = View.VISIBLE
            tvRewardVideoTime?.visibility = View.GONE
        }
    }

    override fun initResponseListener() {

    }

    override fun initListener() {
        ivClose?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                EventBusHelper.post(VideoControlEvent(2))
                // dismissAllowingStateLoss lets the dismissal go through even after the host's
                // state has been saved, where plain dismiss would throw.
                this@GoldWithdrawDialog.dismissAllowingStateLoss()
            }

        })

        // Uses the same 0.3 threshold as initButton. Above it the 5-ad check applies: money 0.5
        // with 3 ads calls videoCountNotEnough, and with 5 ads calls onAllWithdraw(0.5). At or
        // below 0.3, onAllWithdraw is called with no ad check, for example onAllWithdraw(0.2).
        rlAllWithdraw?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                if (VideoHelper.getGoldMoney() > 0.3) {
                    if (SpGoldWithdraw.getGoldWithdraw() >= 5) {
                        listener?.onAllWithdraw(VideoHelper.getGoldMoney())
                        EventBusHelper.post(VideoControlEvent(2))
                        this@GoldWithdrawDialog.dismissAllowingStateLoss()
                    } else {
                        listener?.videoCountNotEnough()
                        EventBusHelper.post(VideoControlEvent(2))
                        this@GoldWithdrawDialog.dismissAllowingStateLoss()
                    }
                } else {
                    listener?.onAllWithdraw(VideoHelper.getGoldMoney())
                    EventBusHelper.post(VideoControlEvent(2))
                    this@GoldWithdrawDialog.dismissAllowingStateLoss()
                }
            }

        })

        tvHistory?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                listener?.onHistory()
                EventBusHelper.post(VideoControlEvent(2))
                this@GoldWithdrawDialog.dismissAllowingStateLoss()
            }

        })
    }

    /**
     * Returns this so the call can be chained onto the constructor before the dialog is shown.
     */
    fun setListener(listener: Listener): GoldWithdrawDialog {
        this.listener = listener
        return this
    }

    /**
     * onAllWithdraw receives the money value read from VideoHelper at click time, not the value
     * shown when the dialog opened.
     */
    interface Listener {
        fun onAllWithdraw(money: Double)
        fun videoCountNotEnough()
        fun onHistory()
    }

}
