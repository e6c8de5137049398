/*
 * Builds Retrofit services with a Gson converter against baseUrl, which comes from system property
 * sw.server or a local default.
 */
package com.zaltenia.http

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitUtils {
    var baseUrl: String = System.getProperty("sw.server", "http://127.0.0.1:8666/")!!
    private var retrofit: Retrofit? = null

    @Synchronized
    fun <T> getService(service: Class<T>): T {
        // Rebuilds Retrofit only when baseUrl differs from the last build, so assigning baseUrl
        // takes effect on the next getService call.
        if (retrofit?.baseUrl()?.toString() != baseUrl) {
            retrofit = Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
        }
        return retrofit!!.create(service)
    }
}
