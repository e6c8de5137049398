/*
 * Tip dialog with a fixed title and button; confirm adds no action.
 */
package com.zaltenia.module.main.cash.dialog

import com.zaltenia.module.main.task.dialog.TextTipDialog

class RedPacketWithDrawTipDialog(text: CharSequence) : TextTipDialog("余额不足", text, "继续加油") {
    override fun confirm() {
    }
}
