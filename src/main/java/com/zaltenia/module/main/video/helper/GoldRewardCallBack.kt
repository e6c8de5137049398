/*
 * Reward-video callbacks: on reward, store the ad's cpm, then have the fragment's view model add
 * cash as type 9, not doubled, tagged with slot -1, 0 (daily) or 1 (extra).
 */
package com.zaltenia.module.main.video.helper

import com.sw.basiclib.advertisement.callback.impl.RewardVideoAdCallBackImpls
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.SwRewardBean

open class GoldRewardCallBack(val helper: VideoTopListenerHelper, private val slot: Int = -1) : RewardVideoAdCallBackImpls() {
    override fun onReward(swRewardBean: SwRewardBean) {
        SpUser.setUserCpm(swRewardBean.cpm)
        helper.context.viewModel.addCash(swRewardBean, 9, false, slot)
    }
}

class DailyRewardCallBack(helper: VideoTopListenerHelper) : GoldRewardCallBack(helper, 0)

class ExtraRewardCallBack(helper: VideoTopListenerHelper) : GoldRewardCallBack(helper, 1)
