/*
 * Retrofit endpoints for products and the piece draw feature. Every call sends the token as a
 * header and returns a CommonResult for BaseViewModel to unwrap.
 */
package com.zaltenia.module.main.product

import com.zaltenia.http.bean.CommonResult
import com.zaltenia.module.main.product.bean.AddDiamondBean
import com.zaltenia.module.main.product.bean.ProductListBean
import com.zaltenia.module.main.product.bean.ProductSizeListBean
import com.zaltenia.module.piece.bean.DrawCountBean
import com.zaltenia.module.piece.bean.DrawResultBean
import com.zaltenia.module.piece.bean.FragmentBean
import com.zaltenia.module.piece.bean.FragmentRecordBean
import com.zaltenia.module.piece.bean.QueueInfoBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Keeps Kotlin generic parameter types free of wildcards in the Java signatures Retrofit inspects.
 */
@JvmSuppressWildcards
interface ProductService {
    /**
     * Paging goes in query parameters; ProductFragment, for example, sends page 1 and pageSize 20.
     */
    @GET("product/list")
    suspend fun getProductByType(
        @Header("token") token: String, @Query("id") id: String, @Query("page") page: Int, @Query("pageSize") pageSize: Int
    ): CommonResult<ProductListBean?>

    @GET("product/size")
    suspend fun getProductSize(@Header("token") token: String, @Query("pid") pid: Int): CommonResult<ProductSizeListBean?>

    @FormUrlEncoded
    @POST("product/collect")
    suspend fun addCollect(@Header("token") token: String, @Field("pid") pid: Int, @Field("collect") collect: Boolean): CommonResult<Any?>

    /**
     * CommonResult is covariant, so this non-null body type still fits launchOnlyResultBody's
     * CommonResult<T?> parameter.
     */
    @FormUrlEncoded
    @POST("product/diamond")
    suspend fun addDiamond(@Header("token") token: String, @Field("data") data: String): CommonResult<AddDiamondBean>

    @GET("piece/count")
    suspend fun getDrawCount(@Header("token") token: String, @Query("pid") pid: Int): CommonResult<DrawCountBean>

    @GET("piece/queue")
    suspend fun getLastQueueInfo(@Header("token") token: String, @Query("pid") pid: Int): CommonResult<QueueInfoBean>

    @FormUrlEncoded
    @POST("piece/draw")
    suspend fun drawPiece(@Header("token") token: String, @Field("pid") pid: Int): CommonResult<DrawResultBean>

    @GET("piece/fragment")
    suspend fun getExchangeFragment(@Header("token") token: String, @Query("pid") pid: Int): CommonResult<FragmentBean>

    @GET("piece/record")
    suspend fun getDrawRecord(@Header("token") token: String, @Query("pid") pid: Int): CommonResult<FragmentRecordBean>
}
