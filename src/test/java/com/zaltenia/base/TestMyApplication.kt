package com.zaltenia.base

import org.robolectric.shadows.ShadowMediaPlayer

/** The app under Robolectric: playable sounds. */
class TestMyApplication : MyApplication() {
    override fun onCreate() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        super.onCreate()
    }
}
