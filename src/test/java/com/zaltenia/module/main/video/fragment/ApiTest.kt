/*
 * Tests VideoViewModel with the WithBackend base. getGoldWithdrawalList must save the list into
 * SpGoldList and post one CashListEvent; this class counts those events while registered on the
 * default EventBus. With an invalid token, addCash must yield null together with the flag and
 * number it was given.
 */
package com.zaltenia.module.main.video.fragment

import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.SwRewardBean
import com.zaltenia.event.CashListEvent
import com.zaltenia.module.main.cash.cache.SpGoldList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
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

    @Test
    fun goldListTellsTheCashTab() {
        EventBus.getDefault().register(this)
        vm.getGoldWithdrawalList()
        // Pumps at most 200 rounds of 5 ms; once an event is counted, the remaining rounds skip
        // idling.
        repeat(200) { if (cashLists == 0) { ShadowLooper.idleMainLooper(); Thread.sleep(5) } }
        EventBus.getDefault().unregister(this)
        assertEquals(1, cashLists)
        // The first saved item must be 0.3, compared with zero tolerance.
        assertEquals(0.3, SpGoldList.getItemTime()!!.list!![0].amount, 0.0)
    }

    @Test
    fun videoFailures() {
        SpUser.setToken("bad")
        assertEquals(Triple(null, false, 0), next(vm.addCashResult) { vm.addCash(SwRewardBean(1f, ""), 1, false, 0) })
    }
}
