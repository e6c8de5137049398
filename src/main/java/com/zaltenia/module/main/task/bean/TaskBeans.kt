package com.zaltenia.module.main.task.bean

/** goldMax: the gold slots -1, 0, 1; goldCount: today's type-9 credits. */
class DailyTaskBean(val list: List<Task>? = null, val goldMax: List<Int>? = null, val goldCount: Int = 0) {
    class Task(
        val title: String = "", val intent: Int = 0, var process: Int = 0, val count: Int = 0,
        val reward: Int = 0, var status: Int = 0
    )
}

/** cash, getGold (rewardGold of it is the level subsidy) and integral are gained; gold, balance, score are totals. */
class AddCashBean(
    val type: Int = 0, val cash: Float = 0f, val getGold: Int = 0, val rewardGold: Int = 0, val integral: Int = 0,
    val gold: Int = 0, val balance: Float = 0f, val score: Int = 0, val videoCount: Int = 0, val todayCount: Int = 0,
    val doubleRewardCount: Int = 0, val count: Int = 0
)
