/*
 * Lists each day's reward and marks the first signDay days 已签; for example, signDay 2 with rewards
 * [10, 20, 30] marks days 1 and 2. Confirm calls onSign only when todaySign is not true, so null
 * counts as unsigned.
 */
package com.zaltenia.module.main.video.dialog

import com.zaltenia.module.main.task.dialog.TextTipDialog
import com.zaltenia.module.main.video.bean.SignInfoBean

class SignDialog(val info: SignInfoBean) : TextTipDialog(
    "已连续签到${info.signDay}天",
    info.rewards.orEmpty().mapIndexed { i, gold -> "第${i + 1}天 +${gold}元宝" + if (i < info.signDay) " 已签" else "" }
        .joinToString("\n"),
    if (info.todaySign == true) "已签到" else "看视频签到"
) {
    private var listener: Listener? = null

    fun setListener(listener: Listener): SignDialog {
        this.listener = listener
        return this
    }

    override fun confirm() {
        if (info.todaySign != true) listener?.onSign()
    }

    interface Listener {
        fun onSign()
    }
}
