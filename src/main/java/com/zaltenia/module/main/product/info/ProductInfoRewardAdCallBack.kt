/*
 * When a rewarded video pays out, stores its cpm for the user and adds diamonds for the product of
 * ProductInfoActivity, whose product must be non-null.
 */
package com.zaltenia.module.main.product.info

import com.sw.basiclib.advertisement.callback.impl.RewardVideoAdCallBackImpls
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.SwRewardBean

class ProductInfoRewardAdCallBack(private val activity: ProductInfoActivity) :
  RewardVideoAdCallBackImpls() {
  override fun onReward(swRewardBean: SwRewardBean) {
    SpUser.setUserCpm(swRewardBean.cpm)
    activity.viewModel.addDiamond(activity.product?.pid!!, swRewardBean.cpm)
  }
}
