// Stand-in for the short-video feed SDK the home tab hosts: no network; it plays a catalogue of sw.feed.size
// (default 20) generated videos in turn, shows the current one's id and title, and offers next, pause and resume.
package stub.feed

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class FeedView(context: Context) : LinearLayout(context) {
    private val size = System.getProperty("sw.feed.size", "20")!!.toInt()
    var onVideoStart: ((id: String, title: String) -> Unit)? = null
    var played = 0
        private set
    var isPlaying = false
        private set
    val tvVideo = TextView(context).apply { gravity = Gravity.CENTER; setTextColor(Color.WHITE) }
    val btnNext = Button(context).apply { text = "下一个" }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.rgb(33, 33, 33))
        addView(tvVideo)
        addView(btnNext)
        btnNext.setOnClickListener { next() }
    }

    fun next() {
        played++
        isPlaying = true
        show()
        onVideoStart?.invoke(id(), title())
    }

    fun pause() {
        isPlaying = false
        show()
    }

    fun resume() {
        isPlaying = true
        show()
    }

    private fun id() = "v${(played - 1) % size + 1}"

    private fun title() = "视频 ${(played - 1) % size + 1}/$size"

    private fun show() {
        tvVideo.text = "${id()} ${title()} ${if (isPlaying) "播放中" else "已暂停"}"
    }
}
