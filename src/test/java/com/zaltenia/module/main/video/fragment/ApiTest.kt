package com.zaltenia.module.main.video.fragment

import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.SwRewardBean
import com.zaltenia.event.CashListEvent
import com.zaltenia.module.main.cash.cache.SpGoldList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import stub.server.WithBackend

class ApiTest : WithBackend() {
    private val vm = VideoViewModel()
    private var cashLists = 0

    @Subscribe
    fun onCashListEvent(event: CashListEvent) {
        cashLists++
    }

    private fun reward(type: Int, showId: String = "s") = next(vm.addCashResult) { vm.addCashError(SwRewardBean(30f, showId), type, false, 0) }.first

    @Test
    fun videoJobs() {
        assertEquals(1, next(vm.redInfoResult) { vm.getRedInfo() }!!.level)
        assertEquals(10, next(vm.dailyBoxCountResult) { vm.getDailyBoxCount() })
        val box = reward(4)!!
        assertEquals(1.8f to 3, box.cash to box.integral)
        assertEquals(9, next(vm.dailyBoxCountResult) { vm.getDailyBoxCount() })
        assertNull(reward(4))
        val last = (1..10).map { reward(1, "v$it")!! }.last()
        assertEquals(listOf(10, 10, 10), listOf(last.videoCount, last.todayCount, last.doubleRewardCount))
        assertEquals(0.88f + 4.8f, last.balance, 0.001f)
        val prize = next(vm.lotteryResult) { vm.lotteryDraw(SwRewardBean(30f, "w")) }!!
        assertTrue(prize.type in listOf("-1", "-2", "-3") && prize.value > 0 && prize.wheelCount == 1)
        assertNull(next(vm.lotteryResult) { vm.lotteryDraw(SwRewardBean(30f, "w")) })
        next(vm.validLoginDayResult) { vm.getValidLoginDay(500) }
        assertEquals(0 to 10, SpUser.getLoginDay500().validDay to SpUser.getLoginDay500().todayCount)
        assertTrue(next(vm.headImgsResult) { vm.getHeadImgs() }!!.single().startsWith("用户"))
        assertEquals(10, next(vm.getAddDiamondResult()) { vm.addDiamond(-1, 30f) }!!.getIntegral)
        assertEquals(3 + 30 + 10 + (if (prize.type == "-1") prize.value.toInt() else 0), SpUser.getScore())
        EventBus.getDefault().register(this)
        vm.getGoldWithdrawalList()
        repeat(200) { if (cashLists == 0) { ShadowLooper.idleMainLooper(); Thread.sleep(5) } }
        EventBus.getDefault().unregister(this)
        assertEquals(1, cashLists)
        assertEquals(0.3, SpGoldList.getItemTime()!!.list!![0].amount, 0.0)
    }

    @Test
    fun videoFailures() {
        SpUser.setToken("bad")
        assertNull(next(vm.redInfoResult) { vm.getRedInfo() })
        assertNull(next(vm.dailyBoxCountResult) { vm.getDailyBoxCount() })
        assertNull(next(vm.headImgsResult) { vm.getHeadImgs() })
        assertNull(next(vm.validLoginDayResult) { vm.getValidLoginDay(500) })
        assertNull(SpUser.getLoginDay500())
        assertEquals(Triple(null, false, 0), next(vm.addCashResult) { vm.addCashError(SwRewardBean(1f, ""), 1, false, 0) })
    }
}
