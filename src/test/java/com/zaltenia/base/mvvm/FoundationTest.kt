/*
 * Runs launchOnlyResultBody from a bare BaseViewModel against the WithBackend base, with an
 * addCollect call whose answer has no body. run() turns every callback into a line in log, then
 * pumps the main looper until "complete" is logged. Both tests read only the first line: it must
 * be an error with code -1, first with the backend up and then after BackendServer.stop().
 */
package com.zaltenia.base.mvvm

import com.sw.basiclib.cache.user.SpUser
import com.zaltenia.http.ApiException
import com.zaltenia.http.RetrofitUtils
import com.zaltenia.module.main.product.ProductService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import stub.server.BackendServer
import stub.server.WithBackend

class FoundationTest : WithBackend() {
    private val vm = object : BaseViewModel() {}
    private val log = ArrayList<String>()

    /** Collecting answers with no body. */
    private fun run(): List<String> {
        vm.launchOnlyResultBody({ RetrofitUtils.getService(ProductService::class.java).addCollect(SpUser.getToken(), 201, false) },
            { log += "result $it" }, { e: ApiException -> log += "error ${e.code} ${e.errMsg}" }, { log += "complete" }, false)
        // Up to 200 rounds of 20 ms, about 4 s, returning as soon as completion is logged; after a
        // timeout it returns whatever arrived so the assertion shows it.
        repeat(200) {
            if ("complete" in log) return log
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return log
    }

    @Test
    fun emptyBodyIsAnError() {
        // substring(0, 8) of "error -1 <msg>" is "error -1", so only the prefix and code are
        // compared and the message text is ignored.
        assertEquals("error -1", run()[0].substring(0, 8))
    }

    @Test
    fun httpErrorIsAnError() {
        BackendServer.stop()
        assertTrue(run()[0].startsWith("error -1 "))
    }
}
