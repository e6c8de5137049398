/*
 * Dialog that shows an HTML string, parsed in legacy mode, in its content view and closes on the
 * confirm button; it registers no response listeners.
 */
package com.zaltenia.module.main.video.lottery

import android.text.Html
import android.view.View
import android.widget.TextView

import com.zaltenia.base.BaseDialogFragment
import com.zaltenia.widget.OnFastClickListener

import sw.app.R

class LotteryAlertDialog(val content: String) : BaseDialogFragment() {
    override fun getLayout(): Int = R.layout.dialog_lottery_alert

    override fun initView() {
        // The content is parsed as HTML, so tags in it render as styling rather than text.
        view?.findViewById<TextView>(R.id.tv_content)?.text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
    }

    override fun initListener() {
        view?.findViewById<View>(R.id.tv_confirm)?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                // dismissAllowingStateLoss lets the close go through even after state is saved.
                dismissAllowingStateLoss()
            }
        })
    }

    override fun initResponseListener() {
    }
}
