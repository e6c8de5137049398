/*
 * Base dialog that inflates a subclass layout and runs initView, initListener and
 * initResponseListener in that order once the view exists. It reapplies cancel and window settings
 * on every start. Subclasses override the open getters to change the width fraction, height,
 * gravity, dim and cancel behavior.
 */
package com.zaltenia.base

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {
    abstract fun getLayout(): Int
    abstract fun initView()
    abstract fun initListener()
    abstract fun initResponseListener()
    open fun getCanBack() = true
    open fun setWidth() = 0.8f
    open fun setHeight() = WindowManager.LayoutParams.WRAP_CONTENT
    open fun setGravity() = Gravity.CENTER
    open fun setDimAmount() = 0.6f
    open fun setCancelable() = true
    open fun setCanceledOnTouchOutside() = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initListener()
        initResponseListener()
    }

    /**
     * Settings go here because the dialog and its window exist by onStart; they are reapplied each
     * time the dialog starts.
     */
    override fun onStart() {
        super.onStart()
        isCancelable = setCancelable()
        dialog?.setCanceledOnTouchOutside(setCanceledOnTouchOutside())
        // Returning true consumes the key, so back is swallowed only when getCanBack is false; all
        // other keys pass through.
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK && !getCanBack() }
        dialog?.window?.apply {
            // A transparent window background lets the layout's own background shape show.
            setBackgroundDrawableResource(android.R.color.transparent)
            // Width is a fraction of the screen width, for example 1080 px × 0.8 = 864 px.
            setLayout((resources.displayMetrics.widthPixels * setWidth()).toInt(), setHeight())
            setGravity(this@BaseDialogFragment.setGravity())
            setDimAmount(this@BaseDialogFragment.setDimAmount())
        }
    }
}
