/*
 * Exercises TaskViewModel's results with the WithBackend base and Config.DAILY_COUNT_LIMIT cleared
 * first. The first type-10 addCash succeeds; the repeat yields a null bean with the same flag and
 * number and records 10 in the limit list. With an invalid token, daily info, sign info and
 * diamond calls fail without adding to the list.
 */
package com.zaltenia.module.main.task.fragment

import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.SwRewardBean
import com.zaltenia.config.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stub.server.WithBackend

class ApiTest : WithBackend() {
    private val vm = TaskViewModel()
    private val video = SwRewardBean(30f, "show")

    @Test
    fun addCashLimitCancelAndFailures() {
        Config.DAILY_COUNT_LIMIT.clear()
        assertEquals(10, next(vm.addCashResult) { vm.addCash(video, 10, true, 400) }.first!!.type)
        // The second identical call is refused, and its flag and number still come back.
        assertEquals(Triple(null, true, 400), next(vm.addCashResult) { vm.addCash(video, 10, true, 400) })
        assertEquals(listOf(10), Config.DAILY_COUNT_LIMIT)
        // Two calls in one block; the asserted 2 is the third argument of the later call, types 6
        // and 7.
        assertEquals(2, next(vm.addCashResult) { vm.addCash(video, 6, false, 1); vm.addCash(video, 7, false, 2) }.third)
        SpUser.setToken("bad")
        assertNull(next(vm.dailyTaskInfoResult) { vm.getDailyTaskInfo() })
        assertEquals(null to true, next(vm.getSignInfoResult) { vm.getSignInfo(true) })
        assertNull(next(vm.addDiamondResult) { vm.addDiamond(-1, 30f) })
        assertTrue(Config.DAILY_COUNT_LIMIT.size == 1)
    }
}
