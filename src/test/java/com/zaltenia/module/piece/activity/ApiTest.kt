package com.zaltenia.module.piece.activity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stub.server.WithBackend

class ApiTest : WithBackend() {
    private val vm = DrawPieceViewModel()

    private fun count() = next(vm.getDrawCountResult()) { vm.getDrawCount(103) }?.count

    @Test
    fun drawPieceJobs() {
        assertEquals(1, count())
        assertTrue(next(vm.getDrawPieceResult()) { vm.drawPiece(103) }.name.contains("碎片"))
        assertEquals(0, count())
        assertNull(next(vm.getDrawPieceResult()) { vm.drawPiece(103) })
        assertEquals(10, next(vm.getAddDiamondResult()) { vm.addDiamond(103, 30f) }.getIntegral)
        assertEquals(1, count())
        assertEquals(1, next(vm.getNowPieceResult()) { vm.getExchangeFragment(103) }.count)
        assertEquals(1, next(vm.getGetDrawRecordResult()) { vm.getDrawRecord(103) }.list!!.size)
        assertTrue(next(vm.getLastQueueInfoResult()) { vm.getLastQueueInfo(103) }.info.contains("1人参与"))
        assertNull(next(vm.getDrawCountResult()) { vm.getDrawCount(9999) })
        assertNull(next(vm.getAddDiamondResult()) { vm.addDiamond(9999, 30f) })
    }
}
