/*
 * Wraps calls to ProductService in the base launch helpers and publishes each outcome to its own
 * LiveData: product lists by type, size data, collect state and a diamond award. Every request
 * sends SpUser's token, and only addDiamond encrypts its body and updates the cached score.
 */
package com.zaltenia.module.main.product

import androidx.lifecycle.MutableLiveData

import com.zaltenia.base.mvvm.BaseViewModel
import com.zaltenia.http.RetrofitUtils
import com.zaltenia.module.main.product.bean.AddDiamondBean
import com.zaltenia.module.main.product.bean.ProductBean
import com.zaltenia.module.main.product.bean.ProductSizeListBean
import com.silas.toast.ToastUtil
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.utils.SwRsaUtil

class ProductViewModel : BaseViewModel() {

    /**
     * Holds the page's list cast to ArrayList, or null after a failed request, so observers can
     * tell a failure from an empty page.
     */
    val productListResult = MutableLiveData<ArrayList<ProductBean>?>()

    fun getProductByType(id: String, page: Int, pageSize: Int) {
        launchOnlyResultBody(
            {
                RetrofitUtils.getService(ProductService::class.java)
                    .getProductByType(SpUser.getToken(), id, page, pageSize)
            },
            { productListResult.value = it.list as ArrayList<ProductBean> },
            { productListResult.value = null },
            {},
            false
        )
    }

    val getProductSizeResult = MutableLiveData<ProductSizeListBean?>()

    fun getProductSize(pid: Int) {
        launchOnlyResultBody(
            {
                RetrofitUtils.getService(ProductService::class.java)
                    .getProductSize(SpUser.getToken(), pid)
            },
            { getProductSizeResult.value = it },
            { getProductSizeResult.value = null },
            {},
            false
        )
    }

    val getCollectStatesResult = MutableLiveData<Boolean?>()

    /**
     * On success this posts the opposite of the flag sent, so collect=true yields false and
     * collect=false yields true; any failure posts false.
     */
    fun getCollectStates(pid: Int, collect: Boolean) {
        launchNoResultBody(
            {
                RetrofitUtils.getService(ProductService::class.java)
                    .addCollect(SpUser.getToken(), pid, collect)
            },
            { getCollectStatesResult.value = !collect },
            { getCollectStatesResult.value = false },
            {},
            false
        )
    }

    val addDiamondResult = MutableLiveData<AddDiamondBean?>()

    fun addDiamond(pid: Int, cpm: Float) {
        launchOnlyResultBody(
            {
                // pid and cpm go into one map that SwRsaUtil encrypts, so both travel as a single
                // encrypted argument.
                val map = HashMap<String, Any>()
                map["pid"] = pid
                map["cpm"] = cpm
                RetrofitUtils.getService(ProductService::class.java)
                    .addDiamond(SpUser.getToken(), SwRsaUtil.encrypt(map))
            },
            {
                // The score is stored before posting, so an observer reading SpUser.getScore()
                // already sees the new total; GetDiamondRewardDialog subtracts the reward from it.
                SpUser.setScore(it.integral)
                addDiamondResult.value = it
            },
            {
                // The error message is shown to the user and null is posted so observers stop
                // waiting.
                ToastUtil.show(it.errMsg)
                addDiamondResult.value = null
            },
            {},
            false
        )
    }

}
