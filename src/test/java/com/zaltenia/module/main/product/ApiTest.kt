/*
 * Checks that ProductViewModel's results report failure as null or false: an unknown type, an
 * unknown size id and, after an invalid token is set, collect state and diamond calls. Each call
 * runs through next from WithBackend, and the score must stay 0.
 */
package com.zaltenia.module.main.product

import com.sw.basiclib.cache.user.SpUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import stub.server.WithBackend

class ApiTest : WithBackend() {
    private val vm = ProductViewModel()

    @Test
    fun productFailures() {
        assertNull(next(vm.productListResult) { vm.getProductByType("9", 1, 5) })
        assertNull(next(vm.getProductSizeResult) { vm.getProductSize(9999) })
        SpUser.setToken("bad")
        assertEquals(false, next(vm.getCollectStatesResult) { vm.getCollectStates(201, true) })
        assertNull(next(vm.addDiamondResult) { vm.addDiamond(201, 30f) })
        assertEquals(0, SpUser.getScore())
    }
}
