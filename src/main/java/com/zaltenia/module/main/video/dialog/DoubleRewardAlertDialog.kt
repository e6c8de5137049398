/*
 * Offers a two-button choice in dialog_video_double_alert while the feed is paused; showing it
 * posts VideoControlEvent(1), which ContentPageTopFragment turns into a pause. Confirm and cancel
 * each dismiss first and then call onConfirm or onCancel. With no listener set they only dismiss,
 * and the feed stays paused until something posts VideoControlEvent(2).
 */
package com.zaltenia.module.main.video.dialog

import android.view.View

import com.zaltenia.base.BaseDialogFragment
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.VideoControlEvent
import com.zaltenia.widget.OnFastClickListener

import sw.app.R

class DoubleRewardAlertDialog : BaseDialogFragment() {
    private var listener: Listener? = null

    override fun getLayout(): Int = R.layout.dialog_video_double_alert
    /**
     * Back presses, cancelling and outside taps are all turned off, which leaves only the two
     * buttons.
     */
    override fun getCanBack() = false
    override fun setCancelable() = false
    override fun setCanceledOnTouchOutside() = false

    override fun initView() {
        EventBusHelper.post(VideoControlEvent(1))
    }

    override fun initListener() {
        view?.findViewById<View>(R.id.tv_confirm)?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                dismissAllowingStateLoss()
                listener?.onConfirm()
            }
        })
        view?.findViewById<View>(R.id.tv_cancel)?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                dismissAllowingStateLoss()
                listener?.onCancel()
            }
        })
    }

    override fun initResponseListener() {
    }

    fun setListener(listener: Listener): DoubleRewardAlertDialog {
        this.listener = listener
        return this
    }

    interface Listener {
        fun onConfirm()
        fun onCancel()
    }
}
