/*
 * The server trims a blank keyword to empty and rejects it, and it rejects the token "bad" that it
 * never issued, so each call is expected to leave a null result.
 */
package com.zaltenia.module.search

import com.sw.basiclib.cache.user.SpUser
import org.junit.Assert.assertNull
import org.junit.Test
import stub.server.WithBackend

class ApiTest : WithBackend() {
    private val vm = SearchViewModel()

    @Test
    fun searchFailures() {
        assertNull(next(vm.searchResult) { vm.search(" ") })
        SpUser.setToken("bad")
        assertNull(next(vm.addDiamondResult) { vm.addDiamond(201, 30f) })
    }
}
