package com.zaltenia.base

import org.greenrobot.eventbus.EventBus
import org.robolectric.shadows.ShadowMediaPlayer

/** The app under Robolectric: a fresh default EventBus per test (no subscribers of earlier tests) and playable sounds. */
class TestMyApplication : MyApplication() {
    override fun onCreate() {
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        super.onCreate()
    }
}
