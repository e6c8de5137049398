/*
 * Base fragment with the same binding and hook order as BaseMvvmActivity, plus optional EventBus
 * registration tied to the view lifecycle. bindMvvm, shared by both bases, finds the binding and
 * view model classes by reflection on the owner's generic superclass.
 */
package com.zaltenia.base.mvvm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewbinding.ViewBinding
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.ParameterizedType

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
        val (b, vm) = bindMvvm<VB, VM>(this, view)
        binding = b
        viewModel = vm
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registration in onViewCreated is paired with unregistration in onDestroyView, so a
        // recreated view registers again without a duplicate subscription.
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

    /**
     * Uses requireContext, which throws if the fragment is not attached.
     */
    fun startActivity(clazz: Class<*>) = startActivity(Intent(requireContext(), clazz))
}

/** [view] bound to VB and the VM of [owner], the two type arguments of its base class. */
@Suppress("UNCHECKED_CAST")
internal fun <VB, VM : ViewModel> bindMvvm(owner: ViewModelStoreOwner, view: View): Pair<VB, VM> {
    // The cast throws ClassCastException when the owner's direct superclass carries no type
    // arguments.
    val types = (owner.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
    // Generated ViewBinding classes expose a static bind(View), hence invoke with a null receiver.
    val binding = (types[0] as Class<*>).getMethod("bind", View::class.java).invoke(null, view) as VB
    // ViewModelProvider scopes the instance to owner, so repeated calls for the same owner return
    // the same view model.
    return binding to ViewModelProvider(owner).get(types[1] as Class<VM>)
}
