/*
 * Puts the three texts into dialog_task_tip and wires two buttons. Confirm runs the subclass's
 * confirm() and then dismisses; the close icon dismisses without calling it. Subclasses supply
 * only the texts and confirm().
 */
package com.zaltenia.module.main.task.dialog

import android.view.View
import android.widget.TextView

import com.zaltenia.base.BaseDialogFragment
import com.zaltenia.widget.OnFastClickListener

import sw.app.R

/** The task and cash tip dialogs: a title, a text, one button and a close icon. */
abstract class TextTipDialog(val title: CharSequence, val content: CharSequence, val button: CharSequence) :
    BaseDialogFragment() {
    override fun getLayout(): Int = R.layout.dialog_task_tip

    override fun initView() {
        // If view is null, the safe calls set nothing.
        view?.findViewById<TextView>(R.id.tv_title)?.text = title
        view?.findViewById<TextView>(R.id.tv_content)?.text = content
        view?.findViewById<TextView>(R.id.tv_confirm)?.text = button
    }

    override fun initListener() {
        view?.findViewById<View>(R.id.tv_confirm)?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                // confirm() runs before the dismissal, while the dialog is still attached.
                // dismissAllowingStateLoss avoids the exception that a plain dismiss throws after
                // the state is saved.
                confirm()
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

    abstract fun confirm()
}
