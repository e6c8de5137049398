/*
 * LIMIT_CODE marks limit responses; BaseViewModel adds each reported limitType to
 * DAILY_COUNT_LIMIT.
 */
package com.zaltenia.config

object Config {
    const val LIMIT_CODE = 1001
    val DAILY_COUNT_LIMIT = ArrayList<Int>()
}
