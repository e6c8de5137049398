/*
 * Box count, countdown (a long) and status live under fixed keys that carry no day. Status
 * defaults to 1 and the others to 0.
 */
package com.zaltenia.module.main.video.cache

import com.zaltenia.cache.sp

object SpBox {
    fun getBoxCount() = sp.getInt("boxCount", 0)
    fun setBoxCount(value: Int) = sp.edit().putInt("boxCount", value).apply()
    fun getBoxCountDown() = sp.getLong("boxCountDown", 0L)
    fun setBoxCountDown(value: Long) = sp.edit().putLong("boxCountDown", value).apply()
    fun getBoxStatus() = sp.getInt("boxStatus", 1)
    fun setBoxStatus(value: Int) = sp.edit().putInt("boxStatus", value).apply()
}
