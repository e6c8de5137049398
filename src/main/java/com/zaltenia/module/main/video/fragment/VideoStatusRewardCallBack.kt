/*
 * Reward video callback for the feed's last video. On reward it saves the cpm, records the video's
 * id in SpVideo so getVideo reports it, and requests addCash with type 3. On close it posts
 * VideoControlEvent(2) to resume the feed.
 */
package com.zaltenia.module.main.video.fragment

import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.VideoControlEvent
import com.zaltenia.module.main.video.cache.SpVideo
import com.sw.basiclib.advertisement.callback.impl.RewardVideoAdCallBackImpls
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.SwRewardBean

class VideoStatusRewardCallBack(val fragment: VideoTopFragment) : RewardVideoAdCallBackImpls() {
    override fun onReward(swRewardBean: SwRewardBean) {
        SpUser.setUserCpm(swRewardBean.cpm)
        fragment.lastItem?.let { SpVideo.setVideo(it.id) }
        fragment.viewModel.addCash(swRewardBean, 3, false, 0)
    }

    override fun onClose() {
        EventBusHelper.post(VideoControlEvent(status = 2))
    }
}
