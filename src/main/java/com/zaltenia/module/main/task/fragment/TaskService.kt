/*
 * Retrofit endpoints for the task tab; every call sends the login token in the token header. Both
 * POSTs are form encoded, with one data field that holds an already encrypted string.
 */
package com.zaltenia.module.main.task.fragment

import com.zaltenia.http.bean.CommonResult
import com.zaltenia.module.main.task.bean.AddCashBean
import com.zaltenia.module.main.task.bean.DailyTaskBean
import com.zaltenia.module.main.video.bean.SignInfoBean
import com.zaltenia.module.main.video.bean.SignResultBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Keeps Kotlin from emitting wildcard generics in the signatures, which Retrofit reads by
 * reflection.
 */
@JvmSuppressWildcards
interface TaskService {
    @GET("task/daily")
    suspend fun dailyTaskInfo(@Header("token") token: String): CommonResult<DailyTaskBean?>

    @GET("task/signInfo")
    suspend fun getSignInfo(@Header("token") token: String): CommonResult<SignInfoBean?>

    @FormUrlEncoded
    @POST("task/addCash")
    suspend fun addCash(@Header("token") token: String, @Field("data") data: String): CommonResult<AddCashBean?>

    @FormUrlEncoded
    @POST("task/sign")
    suspend fun sign(@Header("token") token: String, @Field("data") data: String): CommonResult<SignResultBean>
}
