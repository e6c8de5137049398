package com.zaltenia.module.search

import com.sw.basiclib.cache.user.SpUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stub.server.WithBackend

class ApiTest : WithBackend() {
    private val vm = SearchViewModel()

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
