/*
 * Sets a view's top padding to the system status bar height, looked up by resource name, or 0 when
 * absent; the other paddings are kept.
 */
package com.zaltenia.base

import android.app.Activity
import android.view.View

object StatusBarHelper {
    fun initGradientViewGroup(activity: Activity, view: View?) {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        view?.setPadding(view.paddingLeft, height, view.paddingRight, view.paddingBottom)
    }
}
