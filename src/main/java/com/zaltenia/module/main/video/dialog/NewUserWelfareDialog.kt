/*
 * A one-button dialog for the new-user red packet, whose text depends on isReward. When the user
 * is logged in, confirm marks the welfare as taken; otherwise it opens LoginActivity. In both
 * cases it then calls the listener's confirm and dismisses, while the close icon only dismisses.
 * Every dismissal reaches onDismiss and calls the listener's dismiss, so a confirm tap delivers
 * confirm and then dismiss.
 */
package com.zaltenia.module.main.video.dialog

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.zaltenia.base.BaseDialogFragment
import com.zaltenia.cache.SpNewUserWelfare
import com.zaltenia.extensions.dec2Str
import com.zaltenia.module.login.LoginActivity
import com.zaltenia.widget.OnFastClickListener
import com.sw.basiclib.cache.user.SpUser

import sw.app.R

// isReward: after login, shows the new user's red packet; else the offer that leads to login
class NewUserWelfareDialog(val isReward: Boolean) : BaseDialogFragment() {
    private var listener: Listener? = null

    override fun getLayout(): Int = R.layout.dialog_video_new_user_welfare
    /**
     * Only outside taps are turned off; a back press can still close the dialog.
     */
    override fun setCanceledOnTouchOutside() = false

    override fun initView() {
        // The reward text shows the balance already stored in SpUser, formatted by dec2Str, and
        // not an amount passed in.
        view?.findViewById<TextView>(R.id.tv_content)?.text =
            if (isReward) "恭喜获得新人红包${SpUser.getBalance().dec2Str()}元" else "新人专享红包，登录即领"
    }

    override fun initListener() {
        view?.findViewById<View>(R.id.tv_confirm)?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                if (SpUser.checkLogin()) {
                    SpNewUserWelfare.saveWelfare(true)
                } else {
                    startActivity(Intent(requireContext(), LoginActivity::class.java))
                }
                listener?.confirm()
                dismissAllowingStateLoss()
            }
        })
        view?.findViewById<View>(R.id.tv_close)?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                dismissAllowingStateLoss()
            }
        })
    }

    override fun initResponseListener() {
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.dismiss()
    }

    fun setListener(listener: Listener): NewUserWelfareDialog {
        this.listener = listener
        return this
    }

    interface Listener {
        fun confirm()
        fun dismiss()
    }
}
