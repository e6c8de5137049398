/*
 * Retrofit endpoints for search: hot words via GET, and a form-encoded POST sending a string in
 * field data, both with the token header.
 */
package com.zaltenia.module.search

import com.zaltenia.http.bean.CommonResult
import com.zaltenia.module.main.product.bean.ProductBean
import com.zaltenia.module.search.bean.HotWordsBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Keeps generic types in the method signatures free of wildcards for Retrofit.
 */
@JvmSuppressWildcards
interface SearchService {
    @GET("search/hot")
    suspend fun getHotWords(@Header("token") token: String): CommonResult<HotWordsBean?>

    @FormUrlEncoded
    @POST("search")
    suspend fun search(@Header("token") token: String, @Field("data") data: String): CommonResult<List<ProductBean>>
}
