package com.zaltenia.module.main.product

import com.sw.basiclib.cache.user.SpUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stub.server.WithBackend

class ApiTest : WithBackend() {
    private val vm = ProductViewModel()

    private fun page() = next(vm.productListResult) { vm.getProductByType("2", 1, 5) }!!

    @Test
    fun productJobs() {
        val list = page()
        assertEquals(5, list.size)
        assertTrue(list.all { it.name.contains("耳机") })
        val pid = list[1].pid
        assertEquals(2 + pid % 3, next(vm.getProductSizeResult) { vm.getProductSize(pid) }!!.list!!.size)
        assertEquals(true, next(vm.getCollectStatesResult) { vm.getCollectStates(pid, false) })
        assertTrue(page()[1].isCollect)
        assertEquals(false, next(vm.getCollectStatesResult) { vm.getCollectStates(pid, true) })
        assertEquals(false, page()[1].isCollect)
        val diamonds = next(vm.addDiamondResult) { vm.addDiamond(pid, 30f) }!!
        assertEquals(10, diamonds.getIntegral)
        assertEquals(10, SpUser.getScore())
        assertEquals(20, next(vm.addDiamondResult) { vm.addDiamond(pid, 30f) }!!.integral)
        assertEquals(20, SpUser.getScore())
    }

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
