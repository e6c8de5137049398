/*
 * Response shapes for the video tab. Every field has a default, so each class can also be built
 * with no arguments.
 */
package com.zaltenia.module.main.video.bean

class RedInfoBean(
    val balance: Float = 0f, val gold: Int = 0, val score: Int = 0, val level: Int = 0, val videoCount: Int = 0,
    val todayCount: Int = 0, val wheelCount: Int = 0, val doubleRewardCount: Int = 0, val pool: Boolean = false
)

/**
 * todaySign is nullable, and SignDialog treats only true as signed; rewards lists the gold for
 * each day in order.
 */
class SignInfoBean(val todaySign: Boolean? = null, val signDay: Int = 0, val rewards: List<Int>? = null)

/** gold..gold4 are totals, getGold the gold just gained. */
class SignResultBean(
    val gold: Int = 0, val gold1: Int = 0, val gold2: Int = 0, val gold3: Int = 0, val gold4: Int = 0, val getGold: Int = 0
)

/** type "-1" diamonds, "-2" cash, "-3" gold. */
class LotteryBean(val type: String = "", val value: Float = 0f, val wheelCount: Int = 0)

class WithdrawBean(val gold: Int = 0)

class WithdrawRecordBean(val time: String = "", val money: Double = 0.0)
