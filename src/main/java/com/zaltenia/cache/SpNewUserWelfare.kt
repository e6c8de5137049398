/*
 * One persistent welfare flag in sp_app, false until saved.
 */
package com.zaltenia.cache

object SpNewUserWelfare {
    fun getWelfare() = getFlag("welfare")
    fun saveWelfare(value: Boolean) = setFlag("welfare", value)
}
