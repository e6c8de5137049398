/*
 * Keeps video ids in one string set; setVideo saves a new set instead of changing the one it read.
 */
package com.zaltenia.module.main.video.cache

import com.zaltenia.cache.sp

object SpVideo {
    fun getVideo(id: String) = sp.getStringSet("videos", emptySet())!!.contains(id)
    fun setVideo(id: String) = sp.edit().putStringSet("videos", sp.getStringSet("videos", emptySet())!! + id).apply()
}
