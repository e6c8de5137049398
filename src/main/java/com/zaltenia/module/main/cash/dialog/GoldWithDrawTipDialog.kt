/*
 * Tip dialog with a fixed title and button text whose confirm calls the optional Listener.getGold;
 * with no listener set, confirm does nothing. setListener returns this for chaining.
 */
package com.zaltenia.module.main.cash.dialog

import android.text.Spanned

import com.zaltenia.module.main.task.dialog.TextTipDialog

class GoldWithDrawTipDialog(spanned: Spanned) : TextTipDialog("元宝不足", spanned, "看视频领元宝") {
    private var listener: Listener? = null

    fun setListener(listener: Listener): GoldWithDrawTipDialog {
        this.listener = listener
        return this
    }

    override fun confirm() {
        listener?.getGold()
    }

    interface Listener {
        fun getGold()
    }
}
