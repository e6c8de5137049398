// Stand-in for the com.silas toast library: plain Android toasts.
package com.silas.toast

import android.content.Context
import android.view.Gravity
import android.widget.Toast

object ToastUtil {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun show(text: String?) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    fun showAtCenter(text: String?) {
        val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
