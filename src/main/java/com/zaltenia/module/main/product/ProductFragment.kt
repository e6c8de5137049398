/*
 * Product list tab that binds a RecyclerView to ProductAdapter and routes search, item and child
 * clicks. It reloads the list on every resume, and its view model observers fill the list and show
 * the diamond reward dialog.
 */
package com.zaltenia.module.main.product

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.zaltenia.base.mvvm.BaseMvvmFragment
import com.zaltenia.module.main.product.adapter.ProductAdapter
import com.zaltenia.module.main.product.info.ProductInfoActivity
import com.zaltenia.module.main.product.listener.ProductItemChildClickListener
import com.zaltenia.module.search.SearchActivity
import com.zaltenia.widget.OnFastClickListener

import sw.app.R
import sw.app.databinding.ProductFragmentBinding

class ProductFragment : BaseMvvmFragment<ProductFragmentBinding, ProductViewModel>() {
    private val adapter = ProductAdapter()

    override fun getLayout(): Int = R.layout.product_fragment

    /**
     * Runs on each resume, including when MainActivity raises this hidden tab back to RESUMED, so
     * showing the tab refreshes page 1 of type "1" with 20 items.
     */
    override fun initResume() {
        viewModel.getProductByType("1", 1, 20)
    }

    override fun initView() {
        binding.rvProduct.layoutManager = LinearLayoutManager(context)
        binding.rvProduct.adapter = adapter
    }

    override fun initListener() {
        binding.tvSearch.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                startActivity(SearchActivity::class.java)
            }
        })
        adapter.setOnItemChildClickListener(ProductItemChildClickListener(this))
        // The clicked product goes to the detail screen as a Gson JSON string extra named product.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(requireContext(), ProductInfoActivity::class.java)
                    .putExtra("product", Gson().toJson(adapter.getItem(position)))
            )
        }
    }

    override fun initResponseListener() {
        // viewLifecycleOwner stops these observers when the view is destroyed and keeps them from
        // stacking when it is recreated.
        viewModel.productListResult.observe(viewLifecycleOwner) { adapter.setList(it) }
        viewModel.addDiamondResult.observe(viewLifecycleOwner) { showDiamondReward(requireActivity(), it) }
    }
}
