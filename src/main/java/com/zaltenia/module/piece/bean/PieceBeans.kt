/*
 * Piece draw response beans; every field has a default, and the record list may be null.
 */
package com.zaltenia.module.piece.bean

class DrawCountBean(val count: Int = 0)

class QueueInfoBean(val info: String = "")

class DrawResultBean(val name: String = "")

class FragmentBean(val count: Int = 0)

class FragmentRecordBean(val list: List<Record>? = null) {
    class Record(val time: String = "", val name: String = "")
}
