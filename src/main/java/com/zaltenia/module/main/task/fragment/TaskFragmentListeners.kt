/*
 * These are the listeners the task tab gives its dialogs. Each one plays a reward video and, on
 * reward, saves the ad's cpm in SpUser before calling TaskFragment's view model. Signing calls
 * sign with the reward bean. Doubling calls addCash with the reward type, true and the gold
 * already shown. If AdManage.getInstance() returns null, nothing is played or sent.
 */
package com.zaltenia.module.main.task.fragment

import com.zaltenia.advertisement.AdManage
import com.zaltenia.module.main.task.dialog.GoldRewardDoubleDialog
import com.zaltenia.module.main.video.dialog.SignDialog
import com.sw.basiclib.advertisement.callback.impl.RewardVideoAdCallBackImpls
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.SwRewardBean

open class TaskFragmentSignListener(val context: TaskFragment) : SignDialog.Listener {
    override fun onSign() {
        AdManage.getInstance()?.showRewardVideoAd(context.requireActivity(), object : RewardVideoAdCallBackImpls() {
            override fun onReward(swRewardBean: SwRewardBean) {
                SpUser.setUserCpm(swRewardBean.cpm)
                context.viewModel.sign(swRewardBean)
            }
        })
    }
}

/** The sign dialog opened by the automatic check after the guide. */
class TaskFragmentSignRetryListener(context: TaskFragment) : TaskFragmentSignListener(context)

class TaskFragmentGoldRewardListener(val context: TaskFragment) : GoldRewardDoubleDialog.Listener {
    override fun onDouble(type: Int, gold: Int) {
        AdManage.getInstance()?.showRewardVideoAd(context.requireActivity(), object : RewardVideoAdCallBackImpls() {
            override fun onReward(swRewardBean: SwRewardBean) {
                SpUser.setUserCpm(swRewardBean.cpm)
                // true marks this claim as the doubled one, and gold carries the amount from the
                // first dialog.
                context.viewModel.addCash(swRewardBean, type, true, gold)
            }
        })
    }

    override fun dismiss() {
    }
}
