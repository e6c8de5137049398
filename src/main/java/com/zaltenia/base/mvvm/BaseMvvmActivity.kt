/*
 * Base activity that inflates the subclass layout, binds it to VB and obtains VM through bindMvvm,
 * then runs the init hooks in a fixed order; initResume runs on every resume.
 */
package com.zaltenia.base.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BaseMvvmActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {
    lateinit var binding: VB
    lateinit var viewModel: VM

    abstract fun getLayout(): Int
    open fun initIntentData() {}
    open fun initData() {}
    open fun initView() {}
    open fun initListener() {}
    open fun initResponseListener() {}
    open fun initResume() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(this).inflate(getLayout(), null)
        setContentView(view)
        // bindMvvm reads type arguments from the direct superclass, so a subclass must extend this
        // class directly with concrete VB and VM types.
        val (b, vm) = bindMvvm<VB, VM>(this, view)
        binding = b
        viewModel = vm
        // binding and viewModel are assigned before any hook, so every hook may use them.
        initIntentData()
        initData()
        initView()
        initListener()
        initResponseListener()
    }

    override fun onResume() {
        super.onResume()
        initResume()
    }
}
