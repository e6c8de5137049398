/*
 * Subscribes to TaskFragment's view model as soon as it is built, with the fragment as lifecycle
 * owner. It turns the results into adapter data, SharedPreferences progress, EventBus events and
 * reward dialogs. saveGoldSlots derives slot progress from a server count and depends on the slot
 * maxima already saved from the daily info.
 */
package com.zaltenia.module.main.task.helper

import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.GetGoldWithdrawCheckCountEvent
import com.zaltenia.event.MainViewEvent
import com.zaltenia.event.ResetTaskEvent
import com.zaltenia.module.main.product.dialog.GetDiamondRewardDialog
import com.zaltenia.module.main.task.cache.SpTask
import com.zaltenia.module.main.task.dialog.GoldRewardDialog
import com.zaltenia.module.main.task.dialog.GoldRewardDoubleDialog
import com.zaltenia.module.main.task.fragment.TaskFragment
import com.zaltenia.module.main.task.fragment.TaskFragmentGoldRewardListener
import com.zaltenia.utils.DialogHelper
import com.sw.basiclib.cache.user.SpUser

import sw.app.databinding.FragmentTaskBinding

class TaskViewModelHelper(var context: TaskFragment, var binding: FragmentTaskBinding) {
    init {
        val viewModel = context.viewModel
        viewModel.dailyTaskInfoResult.observe(context) {
            if (it == null) return@observe
            context.adapter.setList(it.list)
            // Index 0 maps to slot -1, so [2, 3, 1] saves maxima 2, 3 and 1 for slots -1, 0 and 1.
            // Entries past the third land in slots that saveGoldSlots never reads.
            it.goldMax?.forEachIndexed { i, max -> SpTask.setTaskMax(i - 1, max) }
            saveGoldSlots(it.goldCount)
            context.recommendTask()
        }
        viewModel.addCashResult.observe(context) { (bean, isDouble, gold) ->
            if (bean == null) return@observe
            SpUser.setGold(bean.gold)
            SpUser.setBalance(bean.balance)
            // Only type 9 results spread count over the slots again.
            if (bean.type == 9) saveGoldSlots(bean.count)
            context.recommendTask()
            EventBusHelper.post(MainViewEvent())
            EventBusHelper.post(GetGoldWithdrawCheckCountEvent())
            if (bean.type in 6..8) EventBusHelper.post(ResetTaskEvent())
            // If this was not the doubled claim, the double dialog's listener can play an ad and
            // call addCash again with isDouble true; that result then opens the plain
            // GoldRewardDialog.
            DialogHelper.show(
                context, if (isDouble) GoldRewardDialog(bean.getGold, bean.rewardGold, gold)
                else GoldRewardDoubleDialog(bean.getGold, bean.rewardGold, bean.type, true)
                    .setListener(TaskFragmentGoldRewardListener(context))
            )
        }
        viewModel.signResult.observe(context) {
            if (it != null) EventBusHelper.post(MainViewEvent())
        }
        viewModel.addDiamondResult.observe(context) {
            if (it == null) return@observe
            EventBusHelper.post(MainViewEvent())
            EventBusHelper.post(ResetTaskEvent())
            DialogHelper.show(context, GetDiamondRewardDialog(it.getIntegral))
        }
    }

    /** Spreads today's type-9 credits over the slots -1, 0, 1 in the order they are played. */
    private fun saveGoldSlots(count: Int) {
        var left = count
        for (slot in -1..1) {
            // Each slot takes what fits. With maxima 2, 3, 1 and a count of 4, slots -1, 0 and 1
            // get 2, 2 and 0. A count of 7 fills 2, 3, 1 and drops the last credit.
            val pro = minOf(left, SpTask.getTaskMax(slot))
            SpTask.setTaskPro(slot, pro)
            left -= pro
        }
    }
}
