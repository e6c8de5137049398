/*
 * Shows a tabbed screen for three reward kinds and fills its quota views with fixed figures for
 * the selected one. The label list filled in initData drives both the tabs built in initView and
 * the title the selection listener picks by tab position, so it must be filled before either runs.
 * initView builds one custom tab view per label, and initFirstTabView then writes the values for
 * position 0 directly. Later changes come only from the TabLayout listener registered in
 * initListener, which rewrites the same text views with hard-coded numbers for each position. When
 * AdConfig.OPEN_AD is on, a banner ad and an interstitial ad are also requested.
 */
package com.zaltenia.module.red_chat.activity

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.zaltenia.advertisement.AdManage
import com.zaltenia.base.StatusBarHelper
import com.zaltenia.base.mvvm.BaseMvvmActivity
import com.zaltenia.module.red_chat.model.RedChatViewModel
import com.zaltenia.widget.OnFastClickListener
import com.google.android.material.tabs.TabLayout
import com.sw.basiclib.advertisement.config.AdConfig

import sw.app.R
import sw.app.databinding.ActivityRedChatSendBinding

class RedChatSendActivity : BaseMvvmActivity<ActivityRedChatSendBinding, RedChatViewModel>() {
    /**
     * Tab labels in display order; index i is the label of the tab at position i, and both
     * getTabText and onTabSelected read it by that index.
     */
    private val list = ArrayList<String>()

    override fun getLayout(): Int {
        return R.layout.activity_red_chat_send
    }

    override fun initIntentData() {

    }

    override fun initData() {
        list.add("红包")
        list.add("元宝")
        list.add("钻石")
    }

    override fun initView() {
        StatusBarHelper.initGradientViewGroup(this, binding.flPadding)

        // 设置 tab
        for (i in list.indices) {
            // Tabs are added in list order, so their positions are 0 to 2 and match the list
            // indices used by the listener.
            binding.tabLayout.addTab(
                binding.tabLayout.newTab().setCustomView(getTabItemLayout(i))
            )
        }
        initFirstTabView()

        // 广告
        if (AdConfig.OPEN_AD) {
            // Both ad calls go through the nullable instance with ?., so when getInstance()
            // returns null no ad is requested and nothing throws.
            AdManage.getInstance()?.showBannerAd(
                this, binding.flAd, AdManage.BANNER_SMALL_HEIGHT,
                null
            )
            AdManage.getInstance()?.showInsertAd(this, null)
        }
    }

    override fun initListener() {
        binding.ivBack.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                finish()
            }
        })

        // 切换 tab
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The title is the selected label plus the quota suffix; for example, position 1
                // gives "元宝额度：".
                binding.tvRedQuotaTitle.setText(list[tab.position] + "额度：")
                // Only positions 0 to 2 have a branch; any other position would update the title
                // and leave every other field as it was.
                when (tab.position) {
                    0 -> {
                        binding.tvRedQuota.setText("188")
                        binding.tvRedQuotaUnit.setText("元")
                        binding.tvRedCount.setText("3")

                        val builder = SpannableStringBuilder()
                        builder.append("188")
                        // The half-size span covers only the unit appended after the number: for
                        // "188元", unitStart is 3 and the span is [3, 4).
                        val span = RelativeSizeSpan(0.5f)
                        val unitStart = builder.length
                        builder.append("元")
                        builder.setSpan(span, unitStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        binding.tvShareQuotaCount.setText(SpannedString(builder))
                    }

                    1 -> {
                        binding.tvRedQuota.setText("288")
                        binding.tvRedQuotaUnit.setText("个")
                        binding.tvRedCount.setText("3")

                        // This uses the same span pattern as position 0, but the unit is two
                        // characters, so for "288元宝" unitStart is 3 and the span is [3, 5).
                        val builder = SpannableStringBuilder()
                        builder.append("288")
                        val span = RelativeSizeSpan(0.5f)
                        val unitStart = builder.length
                        builder.append("元宝")
                        builder.setSpan(span, unitStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        binding.tvShareQuotaCount.setText(SpannedString(builder))
                    }

                    2 -> {
                        binding.tvRedQuota.setText("288")
                        binding.tvRedQuotaUnit.setText("个")
                        binding.tvRedCount.setText("3")

                        val builder = SpannableStringBuilder()
                        builder.append("288")
                        val span = RelativeSizeSpan(0.5f)
                        val unitStart = builder.length
                        builder.append("钻石")
                        builder.setSpan(span, unitStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        binding.tvShareQuotaCount.setText(SpannedString(builder))
                    }
                }
            }

            // Leaving or reselecting a tab changes nothing, so all text updates happen in
            // onTabSelected.
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun initResponseListener() {
        super.initResponseListener()


    }

    override fun initResume() {

    }

    // ================================= Tab =================================

    private fun getTabItemLayout(i: Int): View {
        // The inflated item has no parent, and its tv_tab text is set to the label for position i
        // before the view is handed to the tab.
        val view: View = LayoutInflater.from(this).inflate(R.layout.item_red_chat_send_tab, null)
        val tvTab = view.findViewById<TextView>(R.id.tv_tab)
        tvTab.text = getTabText(i)
        return view
    }

    private fun getTabText(position: Int): String {
        return list[position]
    }

    /**
     * The first tab added to a TabLayout is already selected, so select() here does not raise
     * onTabSelected. This method therefore writes the position-0 values itself, matching the
     * listener's branch 0, including the half-size "元" in tvShareQuotaCount.
     */
    private fun initFirstTabView() {
        val tabFirst = binding.tabLayout.getTabAt(0)
        if (tabFirst != null) {
            tabFirst.select()
        }
        binding.tvRedQuotaTitle.setText(list[0] + "额度：")
        binding.tvRedQuota.setText("188")
        binding.tvRedQuotaUnit.setText("元")
        binding.tvRedCount.setText("3")

        val builder = SpannableStringBuilder()
        builder.append("188")
        val span = RelativeSizeSpan(0.5f)
        val unitStart = builder.length
        builder.append("元")
        builder.setSpan(span, unitStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        binding.tvShareQuotaCount.setText(SpannedString(builder))

        // tvTip is set only here, and switching tabs never rewrites it.
        binding.tvTip.setText("分享的")
    }
}
