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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProductTest {
    @After
    fun tearDown() {
        AdConfig.OPEN_AD = true
    }

    @Test
    fun adsOnShowTheBannerAndTheInterstitial() {
        val activity = Robolectric.buildActivity(RedChatSendActivity::class.java).setup().get()
        assertEquals(1, activity.binding.flAd.childCount)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun adsOffShowNeither() {
        AdConfig.OPEN_AD = false
        val activity = Robolectric.buildActivity(RedChatSendActivity::class.java).setup().get()
        assertEquals(0, activity.binding.flAd.childCount)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
