/*
 * Shows a box reward amount in 元 while the video feed is paused. Showing the dialog posts
 * VideoControlEvent(1), which ContentPageTopFragment answers with a pause. Each button dismisses
 * first and then calls the listener: confirm calls onConfirm and close calls onClose. The feed
 * resumes only when something posts VideoControlEvent(2), as BoxRewardCallBack.onClose does.
 */
package com.zaltenia.module.main.video.dialog

import android.view.View
import android.widget.TextView

import com.zaltenia.base.BaseDialogFragment
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.VideoControlEvent
import com.zaltenia.widget.OnFastClickListener

import sw.app.R

class BoxRewardAlertDialog(val reward: String) : BaseDialogFragment() {
    private var listener: Listener? = null

    override fun getLayout(): Int = R.layout.dialog_box_reward_alert
    /**
     * All three return false, which turns off back presses and outside taps and leaves the two
     * buttons as the way out.
     */
    override fun getCanBack() = false
    override fun setCancelable() = false
    override fun setCanceledOnTouchOutside() = false

    override fun initView() {
        EventBusHelper.post(VideoControlEvent(1))
        view?.findViewById<TextView>(R.id.tv_reward)?.text = "${reward}元"
    }

    override fun initListener() {
        view?.findViewById<View>(R.id.tv_confirm)?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                dismissAllowingStateLoss()
                listener?.onConfirm()
            }
        })
        view?.findViewById<View>(R.id.tv_close)?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                dismissAllowingStateLoss()
                listener?.onClose()
            }
        })
    }

    override fun initResponseListener() {
    }

    fun setListener(listener: Listener): BoxRewardAlertDialog {
        this.listener = listener
        return this
    }

    interface Listener {
        fun onClose()
        fun onConfirm()
    }
}
