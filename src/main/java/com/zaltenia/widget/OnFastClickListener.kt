/*
 * Drops clicks under 500 ms after the last accepted one (taps at 1000 and 1300 ms deliver one);
 * last starts at -500 so the first click always passes.
 */
package com.zaltenia.widget

import android.os.SystemClock
import android.view.View

abstract class OnFastClickListener : View.OnClickListener {
    private var last = -500L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - last < 500) return
        last = now
        onViewClick(v)
    }

    abstract fun onViewClick(view: View)
}
