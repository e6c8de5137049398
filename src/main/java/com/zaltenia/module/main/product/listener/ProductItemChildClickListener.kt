/*
 * A click on any child view of a product row plays a reward video and hands the row's ProductBean
 * and this listener to ProductItemRewardAdCallBack. If AdManage.getInstance() returns null,
 * nothing happens.
 */
package com.zaltenia.module.main.product.listener

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.zaltenia.advertisement.AdManage
import com.zaltenia.module.main.product.ProductFragment
import com.zaltenia.module.main.product.bean.ProductBean

class ProductItemChildClickListener(val context: ProductFragment) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        AdManage.getInstance()?.showRewardVideoAd(
            context.requireActivity(),
            ProductItemRewardAdCallBack(this, adapter.getItem(position) as ProductBean)
        )
    }
}
