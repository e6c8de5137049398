/*
 * Holds the search screen's LiveData and fills it from three network calls: hot words, keyword
 * search and the diamond reward. Each method passes the base class's launch helper a request
 * block, a success block, an error block, a further empty block and false. Results reach the UI
 * only through the matching LiveData. search and addDiamond set their LiveData to null on failure,
 * so observers can tell a failure apart from a result.
 */
package com.zaltenia.module.search

import androidx.lifecycle.MutableLiveData
import com.zaltenia.base.mvvm.BaseViewModel
import com.zaltenia.http.RetrofitUtils
import com.zaltenia.module.main.product.ProductService
import com.zaltenia.module.main.product.bean.AddDiamondBean
import com.zaltenia.module.main.product.bean.ProductBean
import com.zaltenia.module.search.bean.HotWordsBean
import com.silas.toast.ToastUtil
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.utils.SwRsaUtil

class SearchViewModel : BaseViewModel() {
    // 获取到的热词
    var hotWordsResult = MutableLiveData<HotWordsBean>()

    // 搜索 结果
    var searchResult = MutableLiveData<List<ProductBean>>()

    // 添加钻石 结果
    val addDiamondResult = MutableLiveData<AddDiamondBean>()

    // ================================== 热词列表 ==========================================

    fun getHotWords() {
        launchOnlyResultBody(
            {
                RetrofitUtils.getService(SearchService::class.java)
                    .getHotWords(SpUser.getToken())
            },
            { hotWordsResult.value = it },
            {
            },
            {

            },
            false
        )
    }

    // ================================== 搜索列表 ==========================================

    fun search(keyword: String) {
        launchOnlyData(
            {
                // The keyword goes into a map that is passed through SwRsaUtil.encrypt, and the
                // token is sent as a separate argument.
                val map: HashMap<String, Any> = HashMap()
                map["keyword"] = keyword
                // body!! unwraps the response payload and throws if it is null.
                RetrofitUtils.getService(SearchService::class.java)
                    .search(
                        SpUser.getToken()
                        , SwRsaUtil.encrypt(map)
                    ).body!!
            },
            { searchResult.value = it },
            {
                // A failed search is marked with null, not an empty list.
                searchResult.value = null
            },
            {

            },
            false
        )
    }

    // ================================== 添加钻石 ==========================================

    fun addDiamond(pid: Int, cpm: Float) {
        launchOnlyResultBody(
            {
                // The pid and cpm that come from the reward callback are packed into one map,
                // which is encrypted the same way as the search parameters.
                val map: HashMap<String, Any> = HashMap()
                map["pid"] = pid
                map["cpm"] = cpm

                RetrofitUtils.getService(
                    ProductService::class.java
                ).addDiamond(SpUser.getToken(), SwRsaUtil.encrypt(map))
            },
            {
                // The score is cached before addDiamondResult is set, because setting value
                // notifies active observers at once, and they can then read the updated score.
                SpUser.setScore(it.integral)
                addDiamondResult.value = it
            },
            {
                // On failure the server's errMsg is shown and addDiamondResult is set to null.
                ToastUtil.show(it.errMsg)
                addDiamondResult.value = null
            },
            {

            },
            false
        )
    }
}
