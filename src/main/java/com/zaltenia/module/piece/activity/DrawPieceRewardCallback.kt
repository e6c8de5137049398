/*
 * Turns a reward video's reward into a diamond credit: the reward's cpm is stored for the user,
 * then sent with the activity's pid through the activity's view model.
 */
package com.zaltenia.module.piece.activity

import com.sw.basiclib.advertisement.callback.impl.RewardVideoAdCallBackImpls
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.SwRewardBean

/**
 * Rewards the user with diamonds for the current piece once a reward video has been watched.
 */
class DrawPieceRewardCallback(private val activity: DrawPieceActivity) : RewardVideoAdCallBackImpls() {
    override fun onReward(swRewardBean: SwRewardBean) {
        SpUser.setUserCpm(swRewardBean.cpm)
        activity.viewModel.addDiamond(activity.pid, swRewardBean.cpm)
    }
}
