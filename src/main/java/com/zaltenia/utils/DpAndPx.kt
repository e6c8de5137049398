/*
 * Converts dp to px, rounding half up: 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
 */
package com.zaltenia.utils

import android.content.res.Resources

object DpAndPx {
    fun dip2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
