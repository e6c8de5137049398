/*
 * Retrofit form POST of deviceId to login; the CommonResult body carries token, balance and gold.
 */
package com.zaltenia.module.login

import com.zaltenia.http.bean.CommonResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class LoginBean(val token: String = "", val balance: Float = 0f, val gold: Int = 0)

interface LoginService {
    @FormUrlEncoded
    @POST("login")
    suspend fun login(@Field("deviceId") deviceId: String): CommonResult<LoginBean?>
}
