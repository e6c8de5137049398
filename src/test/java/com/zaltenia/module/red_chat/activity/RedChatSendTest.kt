/*
 * Opens RedChatSendActivity under Robolectric and checks the quota texts on each of its three tabs
 * and that back finishes the activity. It also checks that the banner and the interstitial appear
 * only while AdConfig.OPEN_AD is on.
 */
package com.zaltenia.module.red_chat.activity

import com.sw.basiclib.advertisement.config.AdConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RedChatSendTest {
    private lateinit var controller: ActivityController<RedChatSendActivity>

    @After
    fun tearDown() {
        // Every test calls open, so controller is always set here; OPEN_AD is static, so it is
        // switched back on for later tests.
        controller.pause().stop().destroy()
        AdConfig.OPEN_AD = true
    }

    /**
     * Keeps the controller so that teardown can take the activity down.
     */
    private fun open() = Robolectric.buildActivity(RedChatSendActivity::class.java).setup().also { controller = it }.get()

    @Test
    fun showsEachTabsQuotaAndBackFinishes() {
        val activity = open()
        val b = activity.binding
        assertEquals(listOf("红包额度：", "188", "元", "3"), listOf(b.tvRedQuotaTitle, b.tvRedQuota, b.tvRedQuotaUnit, b.tvRedCount).map { it.text.toString() })
        // Selecting a tab is expected to update the labels at once, since they are read with no
        // idle.
        b.tabLayout.getTabAt(1)!!.select()
        assertEquals(listOf("元宝额度：", "288", "个", "288元宝"), listOf(b.tvRedQuotaTitle, b.tvRedQuota, b.tvRedQuotaUnit, b.tvShareQuotaCount).map { it.text.toString() })
        b.tabLayout.getTabAt(2)!!.select()
        assertEquals("钻石额度：", b.tvRedQuotaTitle.text.toString())
        assertEquals("288钻石", b.tvShareQuotaCount.text.toString())
        b.ivBack.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun adsOnShowTheBannerAndTheInterstitial() {
        val activity = open()
        // Expects one placeholder banner view in the container and a showing interstitial dialog.
        assertEquals(1, activity.binding.flAd.childCount)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun adsOffShowNeither() {
        // Set before open, so the activity's setup already sees ads turned off.
        AdConfig.OPEN_AD = false
        val activity = open()
        assertEquals(0, activity.binding.flAd.childCount)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
