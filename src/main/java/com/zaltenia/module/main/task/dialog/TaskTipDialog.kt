/*
 * Works like TaskRewardDialog, but the caller supplies the title and the button text. The content
 * is parsed as HTML in legacy mode, so simple tags render as styles.
 */
package com.zaltenia.module.main.task.dialog

import android.text.Html

class TaskTipDialog(title: String, htmlContent: String, button: String) :
    TextTipDialog(title, Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_LEGACY), button) {
    private var listener: Listener? = null

    fun setListener(listener: Listener): TaskTipDialog {
        this.listener = listener
        return this
    }

    override fun confirm() {
        listener?.onConfirm()
    }

    interface Listener {
        fun onConfirm()
    }
}
