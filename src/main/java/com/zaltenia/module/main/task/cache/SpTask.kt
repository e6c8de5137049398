/*
 * Per-slot progress is keyed by today() as well, so a new key starts at 0. Each slot's maximum has
 * a fixed key and defaults to 1.
 */
package com.zaltenia.module.main.task.cache

import com.zaltenia.cache.sp
import com.zaltenia.cache.today

object SpTask {
    fun getTaskPro(slot: Int) = sp.getInt("taskPro$slot" + today(), 0)
    fun setTaskPro(slot: Int, value: Int) = sp.edit().putInt("taskPro$slot" + today(), value).apply()
    fun getTaskMax(slot: Int) = sp.getInt("taskMax$slot", 1)
    fun setTaskMax(slot: Int, value: Int) = sp.edit().putInt("taskMax$slot", value).apply()
}
