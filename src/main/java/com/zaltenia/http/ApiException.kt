/*
 * Error carrying an int code and message; BaseViewModel uses -1 for local failures.
 */
package com.zaltenia.http

class ApiException(val code: Int, val errMsg: String) : Exception(errMsg)
