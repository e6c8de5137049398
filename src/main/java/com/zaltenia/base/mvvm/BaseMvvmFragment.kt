package com.zaltenia.base.mvvm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class BaseMvvmFragment<VB : ViewBinding, VM : BaseViewModel> : Fragment() {
    lateinit var binding: VB
    lateinit var viewModel: VM

    abstract fun getLayout(): Int
    open fun initIntentData() {}
    open fun initData() {}
    open fun initView() {}
    open fun initListener() {}
    open fun initResponseListener() {}
    open fun initResume() {}
    open fun useEventBus() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayout(), container, false)
        val types = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
        binding = bindView(types[0], view)
        @Suppress("UNCHECKED_CAST")
        viewModel = ViewModelProvider(this).get(types[1] as Class<VM>)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (useEventBus()) EventBus.getDefault().register(this)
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

    override fun onDestroyView() {
        if (useEventBus()) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    fun startActivity(clazz: Class<*>) = startActivity(Intent(requireContext(), clazz))
}

@Suppress("UNCHECKED_CAST")
internal fun <VB> bindView(type: Type, view: View): VB {
    val cls = type as Class<*>
    val m = cls.methods.firstOrNull { it.name == "bind" && java.lang.reflect.Modifier.isStatic(it.modifiers) }
    if (m != null) return m.invoke(null, view) as VB
    val companion = cls.getField("Companion").get(null)
    return companion.javaClass.getMethod("bind", View::class.java).invoke(companion, view) as VB
}
