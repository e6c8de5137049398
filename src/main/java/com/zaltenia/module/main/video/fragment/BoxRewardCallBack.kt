/*
 * Reward video callback for the box. On reward it saves the cpm and requests addCash with type 4,
 * not doubled, with gold 0. On close it posts VideoControlEvent(2), so ContentPageTopFragment
 * resumes the feed.
 */
package com.zaltenia.module.main.video.fragment

import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.VideoControlEvent
import com.sw.basiclib.advertisement.callback.impl.RewardVideoAdCallBackImpls
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.SwRewardBean

class BoxRewardCallBack(val fragment: VideoTopFragment) : RewardVideoAdCallBackImpls() {
    override fun onReward(swRewardBean: SwRewardBean) {
        SpUser.setUserCpm(swRewardBean.cpm)
        fragment.viewModel.addCash(swRewardBean, 4, false, 0)
    }

    override fun onClose() {
        EventBusHelper.post(VideoControlEvent(status = 2))
    }
}
