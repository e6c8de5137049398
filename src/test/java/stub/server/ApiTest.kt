package stub.server

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.sw.basiclib.cache.user.SpUser
import com.zaltenia.http.RetrofitUtils
import com.zaltenia.module.login.LoginService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The server as the README's start runs it; with a [device], that user freshly logged in to SpUser. */
object Backend {
    fun start(device: String? = "api-${System.nanoTime()}") {
        RetrofitUtils.baseUrl = "http://127.0.0.1:${BackendServer.start(0)}/"
        if (device != null) login(device)
    }

    fun login(device: String) =
        SpUser.setToken(runBlocking { RetrofitUtils.getService(LoginService::class.java).login(device) }.body!!.token)
}

/** Each test runs against a fresh server with a freshly logged-in user. */
@RunWith(RobolectricTestRunner::class)
abstract class WithBackend {
    @Before
    fun startBackend() = Backend.start()

    @After
    fun stopBackend() = BackendServer.stop()

    /** Runs [action] and returns the next value [live] gets, as a screen observing it would. */
    fun <T> next(live: LiveData<T>, action: () -> Unit): T {
        val values = ArrayList<T>()
        val observer = Observer<T> { values += it }
        live.observeForever(observer)
        val seen = values.size
        action()
        val end = System.currentTimeMillis() + 5000
        while (values.size == seen && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        live.removeObserver(observer)
        return values.last()
    }
}
