package com.zaltenia.module.search

import com.sw.basiclib.cache.user.SpUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.Backend.next
import stub.server.Backend
import stub.server.BackendServer

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private val vm = SearchViewModel()

    @Before
    fun setUp() = Backend.start()

    @After
    fun tearDown() = BackendServer.stop()

    @Test
    fun searchJobs() {
        assertTrue("手机" in next(vm.hotWordsResult) { vm.getHotWords() }.list)
        val found = next(vm.searchResult) { vm.search("轻薄") }
        assertTrue(found.isNotEmpty() && found.all { it.name.contains("轻薄") })
        assertEquals("轻薄", next(vm.hotWordsResult) { vm.getHotWords() }.list[0])
        assertNull(next(vm.searchResult) { vm.search(" ") })
        assertEquals(10, next(vm.addDiamondResult) { vm.addDiamond(found[0].pid, 30f) }.integral)
        assertEquals(10, SpUser.getScore())
        SpUser.setToken("bad")
        assertNull(next(vm.addDiamondResult) { vm.addDiamond(found[0].pid, 30f) })
    }
}
