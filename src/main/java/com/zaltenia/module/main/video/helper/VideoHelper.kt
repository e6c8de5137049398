/*
 * Derives display values from cached user data: gold as money (gold / 10000), per-video cash from
 * the stored cpm, and a level label with progress.
 */
package com.zaltenia.module.main.video.helper

import com.zaltenia.extensions.decFloor2
import com.sw.basiclib.cache.user.SpUser

object VideoHelper {
    private val levels = listOf(0 to "新手", 30 to "极速", 50 to "达标", 100 to "精英", 150 to "钻石")

    @JvmStatic
    fun getGoldMoney(): Double = SpUser.getGold() / 10000.0

    // 一个视频的红包：cpm / 100 元，与服务端同一规则
    @JvmStatic
    fun getCash(): Float = decFloor2(SpUser.getUserCpm() / 100f)

    // 等级按 VideoTopPopupWindowHelper 的 30/50/100/150 个视频，后接下一档目标
    @JvmStatic
    fun getGoldLevelStr(videoCount: Int): String {
        // Example: 60 videos gives index 2, the label for 50 followed by "60/100"; 200 gives the
        // last level, shown without a target.
        val index = levels.indexOfLast { videoCount >= it.first }
        val next = levels.getOrNull(index + 1) ?: return "${levels[index].second} $videoCount"
        return "${levels[index].second} $videoCount/${next.first}"
    }
}
