/*
 * Product id 9999 is not among the server's product ids, so both calls are expected to make
 * DrawPieceViewModel post null instead of a result.
 */
package com.zaltenia.module.piece.activity

import org.junit.Assert.assertNull
import org.junit.Test
import stub.server.WithBackend

class ApiTest : WithBackend() {
    private val vm = DrawPieceViewModel()

    @Test
    fun drawPieceFailures() {
        assertNull(next(vm.getDrawCountResult()) { vm.getDrawCount(9999) })
        assertNull(next(vm.getAddDiamondResult()) { vm.addDiamond(9999, 30f) })
    }
}
