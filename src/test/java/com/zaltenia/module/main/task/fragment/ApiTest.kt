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

    private fun tasks() = next(vm.dailyTaskInfoResult) { vm.getDailyTaskInfo() }!!

    @Test
    fun taskJobs() {
        assertEquals(listOf(5, 10, 15), tasks().goldMax)
        val (bean, isDouble, gold) = next(vm.addCashResult) { vm.addCash(video, 6, false, -1) }
        assertEquals(330, bean!!.getGold)
        assertEquals(30, bean.rewardGold)
        assertEquals(false to -1, isDouble to gold)
        assertEquals(1, tasks().list!!.single { it.intent == 1 }.process)
        val (info, isOpen) = next(vm.getSignInfoResult) { vm.getSignInfo(true) }
        assertEquals(false to true, info!!.todaySign to isOpen)
        assertEquals(400, next(vm.signResult) { vm.sign(video) }!!.getGold)
        assertEquals(730, SpUser.getGold())
        assertEquals(730, SpUser.getGold4())
        assertNull(next(vm.signResult) { vm.sign(video) })
        assertEquals(true, next(vm.getSignInfoResult) { vm.getSignInfo(false) }.first!!.todaySign)
        assertEquals(10, next(vm.addDiamondResult) { vm.addDiamond(-1, 30f) }!!.getIntegral)
        assertEquals(10, SpUser.getScore())
        assertEquals(1, tasks().list!!.single { it.intent == 7 }.process)
    }

    @Test
    fun addCashLimitCancelAndFailures() {
        Config.DAILY_COUNT_LIMIT.clear()
        assertEquals(10, next(vm.addCashResult) { vm.addCash(video, 10, true, 400) }.first!!.type)
        assertEquals(Triple(null, true, 400), next(vm.addCashResult) { vm.addCash(video, 10, true, 400) })
        assertEquals(listOf(10), Config.DAILY_COUNT_LIMIT)
        assertEquals(2, next(vm.addCashResult) { vm.addCash(video, 6, false, 1); vm.addCash(video, 7, false, 2) }.third)
        SpUser.setToken("bad")
        assertNull(next(vm.dailyTaskInfoResult) { vm.getDailyTaskInfo() })
        assertEquals(null to true, next(vm.getSignInfoResult) { vm.getSignInfo(true) })
        assertNull(next(vm.addDiamondResult) { vm.addDiamond(-1, 30f) })
        assertTrue(Config.DAILY_COUNT_LIMIT.size == 1)
    }
}
