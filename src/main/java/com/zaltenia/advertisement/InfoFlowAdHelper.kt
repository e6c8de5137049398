/*
 * Shows an info-flow ad in the given container; a null container skips the call.
 */
package com.zaltenia.advertisement

import android.app.Activity
import android.view.ViewGroup

import stub.ad.AdSdk

object InfoFlowAdHelper {
    fun initAd(activity: Activity, container: ViewGroup?) {
        container?.let { AdSdk.showInfoFlow(it) }
    }
}
