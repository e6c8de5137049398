/*
 * Product search screen: hot words load on start and each becomes a tappable label, the search
 * button searches the typed text, and results fill a ProductAdapter list. Item child taps go to
 * SearchProductItemChildClickListener, and addDiamondResult is shown through showDiamondReward.
 */
package com.zaltenia.module.search

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.zaltenia.base.mvvm.BaseMvvmActivity
import com.zaltenia.module.main.product.adapter.ProductAdapter
import com.zaltenia.module.main.product.showDiamondReward
import com.zaltenia.widget.OnFastClickListener

import sw.app.R
import sw.app.databinding.SearchActivityBinding

class SearchActivity : BaseMvvmActivity<SearchActivityBinding, SearchViewModel>() {
    private val adapter = ProductAdapter()

    override fun getLayout(): Int = R.layout.search_activity

    override fun initData() {
        viewModel.getHotWords()
    }

    override fun initView() {
        binding.rvResult.layoutManager = LinearLayoutManager(this)
        binding.rvResult.adapter = adapter
    }

    override fun initListener() {
        binding.ivBack.setOnClickListener { finish() }
        binding.tvSearch.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                // The typed text is sent as is, without trimming.
                viewModel.search(binding.etKeyword.text.toString())
            }
        })
        adapter.setOnItemChildClickListener(SearchProductItemChildClickListener(this))
    }

    override fun initResponseListener() {
        viewModel.hotWordsResult.observe(this) { bean ->
            binding.llHotWords.removeAllViews()
            bean.list.forEach { word ->
                binding.llHotWords.addView(TextView(this).apply {
                    text = word
                    setPadding(0, 0, 24, 0)
                    // Tapping a word both fills the box and searches it.
                    setOnClickListener {
                        binding.etKeyword.setText(word)
                        viewModel.search(word)
                    }
                })
            }
        }
        // A null result leaves the previous list in place.
        viewModel.searchResult.observe(this) { if (it != null) adapter.setList(it) }
        viewModel.addDiamondResult.observe(this) { showDiamondReward(this, it) }
    }
}
