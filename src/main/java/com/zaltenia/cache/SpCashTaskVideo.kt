/*
 * Per-day boolean flags for four video tasks; each key appends today's date, for example
 * "video500" plus the date, so every flag reads false again the next day.
 */
package com.zaltenia.cache

object SpCashTaskVideo {
    fun get500Video() = getFlag("video500" + today())
    fun set500Video(value: Boolean) = setFlag("video500" + today(), value)
    fun get800Video() = getFlag("video800" + today())
    fun set800Video(value: Boolean) = setFlag("video800" + today(), value)
    fun get1000Video() = getFlag("video1000" + today())
    fun set1000Video(value: Boolean) = setFlag("video1000" + today(), value)
    fun get2000Video() = getFlag("video2000" + today())
    fun set2000Video(value: Boolean) = setFlag("video2000" + today(), value)
}
