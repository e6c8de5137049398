/*
 * Adds device fields to the caller's map in place: Android ID (empty string if null), model, brand
 * and current epoch millis; existing keys are overwritten.
 */
package com.zaltenia.utils

import android.os.Build
import android.provider.Settings
import com.zaltenia.base.MyApplication

object CommonUtil {
    fun getRiskControlCode(params: HashMap<String, Any>) {
        params["androidId"] = Settings.Secure.getString(MyApplication.getAppContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        params["model"] = Build.MODEL
        params["brand"] = Build.BRAND
        params["timestamp"] = System.currentTimeMillis()
    }
}
