/*
 * Handles taps on product item children by playing a reward video whose callback receives this
 * listener and the tapped ProductBean; nothing plays if AdManage has no instance.
 */
package com.zaltenia.module.search

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.zaltenia.advertisement.AdManage
import com.zaltenia.module.main.product.bean.ProductBean

class SearchProductItemChildClickListener(val context: SearchActivity) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        AdManage.getInstance()?.showRewardVideoAd(
            context,
            SearchProductRewardAdCallBack(this, adapter.getItem(position) as ProductBean)
        )
    }
}
