/*
 * A daily int in sp_app, keyed by date, defaulting to 0.
 */
package com.zaltenia.cache

object SpGoldWithdraw {
    fun getGoldWithdraw() = sp.getInt("goldWithdraw" + today(), 0)
    fun setGoldWithdraw(value: Int) = sp.edit().putInt("goldWithdraw" + today(), value).apply()
}
