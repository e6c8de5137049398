/*
 * Retrofit endpoints for the video tab, each sending the login token in the token header. The
 * lottery and withdrawal POSTs take a single form field, data, holding an encrypted string that
 * the caller builds. The rest are GETs, and only getValidLoginDay adds a query parameter.
 */
package com.zaltenia.module.main.video.fragment

import com.sw.basiclib.entity.LoginDayBean
import com.zaltenia.http.bean.CommonResult
import com.zaltenia.module.main.cash.bean.GoldListBean
import com.zaltenia.module.main.video.bean.LotteryBean
import com.zaltenia.module.main.video.bean.RedInfoBean
import com.zaltenia.module.main.video.bean.WithdrawBean
import com.zaltenia.module.main.video.bean.WithdrawRecordBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Keeps Kotlin from emitting wildcard generics, which Retrofit reads by reflection.
 */
@JvmSuppressWildcards
interface VideoService {
    @GET("video/headImgs")
    suspend fun getHeadImgs(@Header("token") token: String): CommonResult<List<String>?>

    @GET("video/boxCount")
    suspend fun getDailyBoxCount(@Header("token") token: String): CommonResult<Int?>

    @GET("video/redInfo")
    suspend fun getRedInfo(@Header("token") token: String): CommonResult<RedInfoBean?>

    @GET("video/goldList")
    suspend fun getGoldWithdrawalList(@Header("token") token: String): CommonResult<GoldListBean?>

    /**
     * type goes out as the type query parameter; VideoViewModel maps each value to one SpUser
     * slot.
     */
    @GET("video/loginDay")
    suspend fun getValidLoginDay(@Header("token") token: String, @Query("type") type: Int): CommonResult<LoginDayBean?>

    @FormUrlEncoded
    @POST("video/lottery")
    suspend fun lotteryDraw(@Header("token") token: String, @Field("data") data: String): CommonResult<LotteryBean?>

    @GET("video/withdrawCheck")
    suspend fun goldWithdrawCheckCount(@Header("token") token: String): CommonResult<Int?>

    @FormUrlEncoded
    @POST("video/withdraw")
    suspend fun goldWithdraw(@Header("token") token: String, @Field("data") data: String): CommonResult<WithdrawBean?>

    /**
     * GoldWithdrawListener prints the returned list one record per line.
     */
    @GET("video/withdrawHistory")
    suspend fun goldWithdrawHistory(@Header("token") token: String): CommonResult<List<WithdrawRecordBean>?>
}
