/*
 * Base view model that runs a suspend request on the IO dispatcher inside viewModelScope and
 * routes the outcome to result or error callbacks, with complete always last. The two wrappers
 * unwrap a CommonResult through body. body treats code 200 as success and turns every other code
 * into an ApiException.
 */
package com.zaltenia.base.mvvm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaltenia.config.Config
import com.zaltenia.http.ApiException
import com.zaltenia.http.bean.CommonResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel() {
    /**
     * A null body, even on code 200, is turned into ApiException code -1 with its fixed message,
     * so result never receives null.
     */
    fun <T : Any> launchOnlyResultBody(
        requestBlock: suspend () -> CommonResult<T?>, result: (T) -> Unit, error: (ApiException) -> Unit,
        complete: () -> Unit, isShowDialog: Boolean
    ): Job = launchOnlyData({ body(requestBlock()) ?: throw ApiException(-1, "数据为空") }, result, error, complete, isShowDialog)

    fun launchNoResultBody(
        requestBlock: suspend () -> CommonResult<*>, result: () -> Unit, error: (ApiException) -> Unit,
        complete: () -> Unit, isShowDialog: Boolean
    ): Job = launchOnlyData({ body(requestBlock()) }, { result() }, error, complete, isShowDialog)

    /**
     * The request runs on Dispatchers.IO; result, error and complete run on viewModelScope's main
     * dispatcher.
     */
    fun <T> launchOnlyData(
        requestBlock: suspend () -> T, result: (T) -> Unit, error: (ApiException) -> Unit,
        complete: () -> Unit, isShowDialog: Boolean
    ): Job = viewModelScope.launch {
        try {
            result(withContext(Dispatchers.IO) { requestBlock() })
        } catch (e: CancellationException) {
            // Cancellation is rethrown so clearing the view model stops the job; finally still
            // runs complete.
            throw e
        } catch (e: ApiException) {
            error(e)
        } catch (e: Exception) {
            // Any other failure, such as a network or parse exception, becomes code -1 with the
            // exception message or its toString.
            error(ApiException(-1, e.message ?: e.toString()))
        } finally {
            complete()
        }
    }

    private fun <T> body(r: CommonResult<T>): T? {
        if (r.code == 200) return r.body
        // When code equals LIMIT_CODE (1001), the limitType is recorded once, for example type 3
        // is added only if absent; the exception is still thrown afterwards.
        if (r.code == Config.LIMIT_CODE && r.limitType != null && !Config.DAILY_COUNT_LIMIT.contains(r.limitType)) {
            Config.DAILY_COUNT_LIMIT.add(r.limitType)
        }
        throw ApiException(r.code, r.message ?: "")
    }
}
