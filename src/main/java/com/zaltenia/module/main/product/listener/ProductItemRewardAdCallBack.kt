/*
 * Rewarded-video callback for one list product: on reward it stores the cpm for the user, then has
 * the view model reached through the listener's context add diamonds for that product's pid.
 */
package com.zaltenia.module.main.product.listener

import com.zaltenia.module.main.product.bean.ProductBean
import com.sw.basiclib.advertisement.callback.impl.RewardVideoAdCallBackImpls
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.SwRewardBean

class ProductItemRewardAdCallBack(
  private val listener: ProductItemChildClickListener,
  private val productBean: ProductBean
) :
  RewardVideoAdCallBackImpls() {
  override fun onReward(swRewardBean: SwRewardBean) {
    SpUser.setUserCpm(swRewardBean.cpm)
    listener.context.viewModel.addDiamond(productBean.pid, swRewardBean.cpm)
  }
}
