/*
 * EventBus event types; empty classes signal by type alone, the others carry a login flag, a
 * status or a video item.
 */
package com.zaltenia.event

import com.zaltenia.bean.VideoItem

class CashListEvent
class GetGoldWithdrawCheckCountEvent
class LoginStatusEvent(val isLogin: Boolean)
class MainViewEvent
class NewUserGuideEvent
class ResetTaskEvent
class ShowRewardAdEvent
class VideoControlEvent(val status: Int)
class VideoReadyEvent
class VideoStatusEvent(val bean: VideoItem)
