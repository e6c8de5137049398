/*
 * Formatting helpers for dp conversion, two-decimal truncation and spans that replace %s
 * placeholders.
 */
package com.zaltenia.extensions

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import com.zaltenia.utils.DpAndPx
import java.math.BigDecimal
import java.math.RoundingMode

val Int.dp: Int get() = DpAndPx.dip2px(toFloat())

fun Float.dec2Str(): String = decFloor2(this).toString()

/**
 * Going through toString avoids the float's binary expansion; DOWN truncates toward zero, for
 * example 1.239f becomes 1.23 and -1.239f becomes -1.23.
 */
fun decFloor2(x: Float): Float = BigDecimal(x.toString()).setScale(2, RoundingMode.DOWN).toFloat()

fun setSpan(text: String, span: Any): SpannedString {
    val sb = SpannableStringBuilder(text)
    sb.setSpan(span, 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return SpannedString(sb)
}

fun getCharSequence(format: String, vararg args: CharSequence): SpannedString {
    val sb = SpannableStringBuilder()
    // Each %s takes the next argument and missing ones become empty, for example "a%sb%s" with one
    // arg "X" splits into a, b and an empty part and gives "aXb"; extra arguments are ignored.
    val parts = format.split("%s")
    parts.forEachIndexed { i, part ->
        sb.append(part)
        if (i < parts.size - 1) sb.append(args.getOrElse(i) { "" })
    }
    return SpannedString(sb)
}
