/*
 * Builds the diamond-credit request: pid and cpm are put into a map, the map is encrypted with
 * SwRsaUtil, and the result is sent with the user's token through ProductService.
 */
package com.zaltenia.module.piece.activity

import com.zaltenia.http.RetrofitUtils
import com.zaltenia.http.bean.CommonResult
import com.zaltenia.module.main.product.ProductService
import com.zaltenia.module.main.product.bean.AddDiamondBean
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.utils.SwRsaUtil

suspend fun addDiamondRequest(id: Int, cpm: Float): CommonResult<AddDiamondBean> {
    val params = HashMap<String, Any>()
    params["pid"] = id
    params["cpm"] = cpm

    val service = RetrofitUtils.getService(
        ProductService::class.java
    )
    return service.addDiamond(
        SpUser.getToken(),
        SwRsaUtil.encrypt(params)
    )
}
