/*
 * Converts video counts into lottery draws and round progress, one draw per STEP videos.
 */
package com.zaltenia.module.main.video.lottery

object LotteryHelper {
    // 每刷 STEP 个视频得一次抽奖 (服务端同一规则)
    private const val STEP = 10

    @JvmStatic
    fun lotteryChance(videoCount: Int): Int = videoCount / STEP

    // (本轮已刷, 本轮目标)：有抽奖机会时两者相等
    @JvmStatic
    fun lotteryProgress(videoCount: Int, wheelCount: Int): Pair<Int, Int> =
        Pair((videoCount - wheelCount * STEP).coerceIn(0, STEP), STEP)
}
