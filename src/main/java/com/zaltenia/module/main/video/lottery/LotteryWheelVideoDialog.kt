/*
 * Non-cancelable lottery wheel dialog. Tapping draw disables the button, plays a reward video when
 * ads are on (otherwise draws directly), and asks the view model for a draw. A result spins the
 * wheel to the prize's sector, then caches the new wheel count, notifies the listener and closes;
 * a null result re-enables the button. Video control events 1 and 2 are posted on view setup and
 * on view teardown.
 */
package com.zaltenia.module.main.video.lottery

import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.zaltenia.advertisement.AdManage
import com.zaltenia.base.BaseDialogFragment
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.VideoControlEvent
import com.zaltenia.module.main.video.fragment.VideoViewModel
import com.zaltenia.widget.OnFastClickListener
import com.sw.basiclib.advertisement.callback.impl.RewardVideoAdCallBackImpls
import com.sw.basiclib.advertisement.config.AdConfig
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.SwRewardBean

import sw.app.R

class LotteryWheelVideoDialog : BaseDialogFragment() {
    /**
     * Prize types in wheel order; index times 120 degrees gives the sector angle.
     */
    private val prizes = listOf("-1", "-2", "-3")
    private var listener: Listener? = null
    private var tvWheel: TextView? = null
    private var tvDraw: TextView? = null
    private lateinit var viewModel: VideoViewModel

    override fun getLayout(): Int = R.layout.dialog_lottery_wheel
    override fun getCanBack() = false
    override fun setCancelable() = false
    override fun setCanceledOnTouchOutside() = false

    override fun initView() {
        EventBusHelper.post(VideoControlEvent(1))
        // Scoped to this dialog, not to the host.
        viewModel = ViewModelProvider(this).get(VideoViewModel::class.java)
        tvWheel = view?.findViewById(R.id.tv_wheel)
        tvDraw = view?.findViewById(R.id.tv_draw)
    }

    override fun initListener() {
        tvDraw?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                // Disabled before the ad so repeat taps can't start a second draw; re-enabled only
                // on a null result.
                view.isEnabled = false
                if (AdConfig.OPEN_AD) {
                    AdManage.getInstance()?.showRewardVideoAd(requireActivity(), object : RewardVideoAdCallBackImpls() {
                        override fun onReward(swRewardBean: SwRewardBean) {
                            SpUser.setUserCpm(swRewardBean.cpm)
                            viewModel.lotteryDraw(swRewardBean)
                        }
                    })
                } else {
                    // With ads off, draws at once using a bean built here instead of an ad reward.
                    viewModel.lotteryDraw(SwRewardBean(1f, ""))
                }
            }
        })
        view?.findViewById<View>(R.id.tv_close)?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                dismissAllowingStateLoss()
            }
        })
    }

    override fun initResponseListener() {
        viewModel.lotteryResult.observe(this) {
            if (it == null) {
                tvDraw?.isEnabled = true
                return@observe
            }
            // 转到奖品所在的格子后再发奖
            val sector = prizes.indexOf(it.type).coerceAtLeast(0)
            tvWheel?.animate()?.rotation(720f + sector * 120f)?.setDuration(1000)?.withEndAction {
                SpUser.setWheelCount(it.wheelCount)
                listener?.onDrawFinish(it.type, it.value)
                dismissAllowingStateLoss()
            }?.start()
        }
    }

    /**
     * finish runs whenever the view is torn down, whether or not a draw happened.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.post(VideoControlEvent(2))
        listener?.finish()
    }

    fun setListener(listener: Listener): LotteryWheelVideoDialog {
        this.listener = listener
        return this
    }

    interface Listener {
        fun onDrawFinish(type: String, value: Float)
        fun finish()
    }
}
