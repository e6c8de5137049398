/*
 * A plain AppCompatImageView subclass, inflatable from XML through its attrs constructor.
 */
package com.zaltenia.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class FingerView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)
