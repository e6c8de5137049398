/*
 * Starts the backend server, points RetrofitUtils at it, builds MainActivity and prints every
 * visible non-empty text as a tree indented by view depth.
 */
package launch

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltenia.base.MyApplication
import com.zaltenia.http.RetrofitUtils
import com.zaltenia.module.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stub.server.BackendServer

/** The app's start (README): the server stand-in, then MainActivity under Robolectric; prints what the screen shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class)
class StartApp {
    @Test
    fun start() {
        // Integer.getInteger gives 0 when sw.port is unset, which binds a free port; the port
        // actually bound is returned.
        val port = BackendServer.start(Integer.getInteger("sw.port", 0))
        RetrofitUtils.baseUrl = "http://127.0.0.1:$port/"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Allows about a second of real time, drained in 20 ms steps, for server answers to reach
        // the screen.
        repeat(50) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        println("== MainActivity (server on port $port) shows:")
        show(activity.window.decorView, "")
        BackendServer.stop()
    }

    private fun show(view: View, indent: String) {
        // A view that is not visible is skipped together with all its children.
        if (view.visibility != View.VISIBLE) return
        val name = if (view.id == View.NO_ID) view.javaClass.simpleName
        else runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.javaClass.simpleName)
        if (view is TextView && view.text.isNotEmpty()) println("$indent$name: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}
