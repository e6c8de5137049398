/*
 * Helpers for the sp_app file: sp fetches it through the application on each access, today() gives
 * a yyyyMMdd suffix, and flags default to false.
 */
package com.zaltenia.cache

import android.content.SharedPreferences
import com.zaltenia.base.MyApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal val sp: SharedPreferences get() = MyApplication.getAppContext().getSharedPreferences("sp_app", 0)

internal fun today(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

internal fun getFlag(key: String) = sp.getBoolean(key, false)

internal fun setFlag(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
