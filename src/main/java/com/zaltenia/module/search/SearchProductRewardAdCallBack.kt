/*
 * Rewarded-video callback for a search product: on reward it stores the reported cpm for the user,
 * then asks the search view model to add diamonds for that product's pid.
 */
package com.zaltenia.module.search

import com.zaltenia.module.main.product.bean.ProductBean
import com.sw.basiclib.advertisement.callback.impl.RewardVideoAdCallBackImpls
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.SwRewardBean

/**
 * 激励视频 广告回调
 */
class SearchProductRewardAdCallBack(
    private val listener: SearchProductItemChildClickListener,
    private val productBean: ProductBean
) : RewardVideoAdCallBackImpls() {

    override fun onReward(swRewardBean: SwRewardBean) {
        SpUser.setUserCpm(swRewardBean.cpm)
        listener.context.viewModel.addDiamond(productBean.pid, swRewardBean.cpm)
    }
}
