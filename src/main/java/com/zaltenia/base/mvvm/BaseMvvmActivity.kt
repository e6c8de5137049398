package com.zaltenia.base.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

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
        val types = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
        binding = bindView(types[0], view)
        @Suppress("UNCHECKED_CAST")
        viewModel = ViewModelProvider(this).get(types[1] as Class<VM>)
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
