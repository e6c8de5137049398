/*
 * Server response envelope; BaseViewModel treats code 200 as success and reads limitType on limit
 * codes.
 */
package com.zaltenia.http.bean

class CommonResult<out T>(val code: Int = 0, val message: String? = null, val body: T? = null, val limitType: Int? = null)
