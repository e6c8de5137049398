/*
 * Product row adapter on product_item that sets only the name text.
 */
package com.zaltenia.module.main.product.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltenia.module.main.product.bean.ProductBean

import sw.app.R

class ProductAdapter : BaseQuickAdapter<ProductBean, BaseViewHolder>(R.layout.product_item) {
    init {
        // Registering tv_get is what makes the child-click listener fire for that view.
        addChildClickViewIds(R.id.tv_get)
    }

    override fun convert(holder: BaseViewHolder, item: ProductBean) {
        holder.setText(R.id.tv_name, item.name)
    }
}
