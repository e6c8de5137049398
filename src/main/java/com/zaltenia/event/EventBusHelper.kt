/*
 * Posts an event synchronously to subscribers registered on the default EventBus.
 */
package com.zaltenia.event

import org.greenrobot.eventbus.EventBus

object EventBusHelper {
    fun post(event: Any) = EventBus.getDefault().post(event)
}
