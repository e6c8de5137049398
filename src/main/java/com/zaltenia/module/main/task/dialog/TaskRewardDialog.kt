/*
 * Announces a task reward in 元宝. If a listener is set, the button calls its onConfirm before the
 * base class dismisses the dialog.
 */
package com.zaltenia.module.main.task.dialog

class TaskRewardDialog(reward: Int) : TextTipDialog("任务完成", "恭喜获得 +${reward}元宝", "领取奖励") {
    private var listener: Listener? = null

    fun setListener(listener: Listener): TaskRewardDialog {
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
