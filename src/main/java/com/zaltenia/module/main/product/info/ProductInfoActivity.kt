/*
 * Shows one product received as JSON in the "product" extra: its name, its sizes and whether it is
 * collected. Its buttons toggle collecting, play a reward video for diamonds and open
 * DrawPieceActivity for the same pid. Requests go through ProductViewModel, and the LiveData
 * results return through the observers set in initResponseListener. collected mirrors the label
 * last shown, so each collect tap sends the state that is on screen.
 */
package com.zaltenia.module.main.product.info

import android.content.Intent
import android.view.View

import com.google.gson.Gson
import com.zaltenia.advertisement.AdManage
import com.zaltenia.base.mvvm.BaseMvvmActivity
import com.zaltenia.module.main.product.ProductViewModel
import com.zaltenia.module.main.product.bean.ProductBean
import com.zaltenia.module.main.product.showDiamondReward
import com.zaltenia.module.piece.activity.DrawPieceActivity
import com.zaltenia.widget.OnFastClickListener

import sw.app.R
import sw.app.databinding.ProductInfoActivityBinding

class ProductInfoActivity : BaseMvvmActivity<ProductInfoActivityBinding, ProductViewModel>() {
    /**
     * Callers must supply the product extra. Gson yields null for a null string, and every
     * product?.pid!! below then throws.
     */
    var product: ProductBean? = null
    /**
     * Written only in showCollect, together with the tvCollect label.
     */
    private var collected = false

    override fun getLayout(): Int = R.layout.product_info_activity

    override fun initIntentData() {
        product = Gson().fromJson(intent.getStringExtra("product"), ProductBean::class.java)
    }

    override fun initData() {
        viewModel.getProductSize(product?.pid!!)
    }

    override fun initView() {
        binding.tvName.text = product?.name
        showCollect(product?.isCollect == true)
    }

    override fun initListener() {
        binding.ivBack.setOnClickListener { finish() }
        binding.tvCollect.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                viewModel.getCollectStates(product?.pid!!, collected)
            }
        })
        binding.tvGetDiamond.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                AdManage.getInstance()?.showRewardVideoAd(this@ProductInfoActivity, ProductInfoRewardAdCallBack(this@ProductInfoActivity))
            }
        })
        binding.tvDrawPiece.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                startActivity(Intent(this@ProductInfoActivity, DrawPieceActivity::class.java).putExtra("pid", product?.pid!!))
            }
        })
    }

    override fun initResponseListener() {
        // A null result or a null list skips joinToString and clears the text; otherwise the text
        // holds one size name per line.
        viewModel.getProductSizeResult.observe(this) { sizes ->
            binding.tvSizes.text = sizes?.list?.joinToString("\n") { it.name }
        }
        // Only true shows the collected label; null and false both show the plain one.
        viewModel.getCollectStatesResult.observe(this) { showCollect(it == true) }
        viewModel.addDiamondResult.observe(this) { showDiamondReward(this, it) }
    }

    private fun showCollect(isCollect: Boolean) {
        collected = isCollect
        binding.tvCollect.text = if (isCollect) "已收藏" else "收藏"
    }
}
