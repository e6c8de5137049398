/*
 * Hosts a FeedView and links it to EventBus. Each video start is posted as a VideoStatusEvent, and
 * on the main thread VideoControlEvent status 1 pauses the feed while status 2 resumes it.
 * Registration runs from onCreate to onDestroy, so the fragment keeps receiving events while its
 * view is recreated, and every call on feed is null-safe.
 */
package com.zaltenia.module.main.video.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.zaltenia.bean.VideoItem
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.VideoControlEvent
import com.zaltenia.event.VideoStatusEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import stub.feed.FeedView

class ContentPageTopFragment : Fragment() {
    companion object {
        fun newInstance(): ContentPageTopFragment {
            return ContentPageTopFragment()
        }
    }

    var feed: FeedView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = FeedView(requireContext())
        view.onVideoStart = { id, _ -> EventBusHelper.post(VideoStatusEvent(VideoItem(id))) }
        feed = view
        return view
    }

    override fun onResume() {
        super.onResume()
        // Only a feed with played equal to 0 is started with next(), so a resume does not restart
        // a feed that is already running.
        if (feed?.played == 0) {
            feed?.next()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoControlEvent(event: VideoControlEvent) {
        when (event.status) {
            1 -> feed?.pause()
            2 -> feed?.resume()
        }
    }
}
