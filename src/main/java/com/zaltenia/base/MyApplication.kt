/*
 * Application entry point that sets the static app reference and initializes SpUser and ToastUtil,
 * in that order, before any activity runs. It also tracks the latest created or resumed activity
 * through lifecycle callbacks.
 */
package com.zaltenia.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.silas.toast.ToastUtil
import com.sw.basiclib.cache.user.SpUser

open class MyApplication : Application() {
    /**
     * Reading this before the first activity is created throws
     * UninitializedPropertyAccessException; destroy callbacks never clear it, so it can still
     * point to a finished activity.
     */
    lateinit var currentActivity: Activity

    override fun onCreate() {
        super.onCreate()
        // Assigned first so getAppContext, which the cache package's sp getter uses, works for
        // anything started below.
        app = this
        SpUser.init(this)
        ToastUtil.init(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivity = activity
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    companion object {
        private lateinit var app: MyApplication

        @JvmStatic
        fun getAppContext(): MyApplication = app
    }
}
