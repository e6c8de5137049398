/*
 * Singleton that forwards reward-video, banner and interstitial requests to AdSdk and adapts the
 * SDK's reward callbacks to the basiclib callback type.
 */
package com.zaltenia.advertisement

import android.app.Activity
import android.view.ViewGroup

import com.sw.basiclib.advertisement.callback.impl.RewardVideoAdCallBackImpls
import com.sw.basiclib.entity.SwRewardBean

import stub.ad.AdSdk

class AdManage private constructor() {

    fun showRewardVideoAd(activity: Activity, callBack: RewardVideoAdCallBackImpls) {
        AdSdk.playRewardVideo(activity, object : AdSdk.RewardListener {
            // Wraps ecpm and showId into a SwRewardBean so callers depend only on
            // RewardVideoAdCallBackImpls.
            override fun onReward(ecpm: Float, showId: String) = callBack.onReward(SwRewardBean(ecpm, showId))
            override fun onClose() = callBack.onClose()
        })
    }

    /**
     * [height] in dp; [onShow] runs once the banner is in [container].
     */
    fun showBannerAd(activity: Activity, container: ViewGroup, height: Int, onShow: (() -> Unit)? = null) {
        AdSdk.showBanner(container, height)
        onShow?.invoke()
    }

    fun showInsertAd(activity: Activity, onShow: (() -> Unit)? = null) {
        AdSdk.showInterstitial(activity)
        onShow?.invoke()
    }

    companion object {
        const val BANNER_SMALL_HEIGHT = 50
        private var instance: AdManage? = null

        @JvmStatic
        fun getInstance(): AdManage? = instance ?: AdManage().also { instance = it }
    }
}
