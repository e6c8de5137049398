package stub.server

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.utils.SwRsaUtil
import com.zaltenia.http.RetrofitUtils
import com.zaltenia.module.login.LoginService
import com.zaltenia.module.main.task.fragment.TaskService
import com.zaltenia.module.main.video.fragment.VideoService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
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

class ApiTest : WithBackend() {
    private val task get() = RetrofitUtils.getService(TaskService::class.java)
    private val video get() = RetrofitUtils.getService(VideoService::class.java)
    private val token get() = SpUser.getToken()

    private fun gold(cpm: Float, key: String = SwRsaUtil.KEY) = runBlocking {
        val old = SwRsaUtil.KEY
        SwRsaUtil.KEY = key
        try {
            task.addCash(token, SwRsaUtil.encrypt(hashMapOf<String, Any>("cpm" to cpm, "showId" to "s", "type" to 9)))
        } finally {
            SwRsaUtil.KEY = old
        }
    }

    @Test
    fun decryptsTheAppsBodyAndRefusesOthers() {
        val answer = gold(30f)
        assertEquals(200, answer.code)
        assertEquals(330, answer.body!!.getGold)
        assertEquals(400, gold(30f, "another-key-0123").code)
        assertEquals(400, runBlocking { task.addCash(token, "not encrypted") }.code)
        assertEquals(401, runBlocking { task.addCash("bad", SwRsaUtil.encrypt(hashMapOf<String, Any>("type" to 9))) }.code)
        assertEquals(1, runBlocking { video.goldWithdrawCheckCount(token) }.body)
    }

    @Test
    fun refusesATypePastItsDailyLimit() {
        repeat(30) { assertEquals(200, gold(1f).code) }
        val refused = gold(1f)
        assertEquals(1001, refused.code)
        assertEquals(9, refused.limitType)
        assertEquals(30, runBlocking { task.dailyTaskInfo(token) }.body!!.goldCount)
    }

    @Test
    fun withdrawsGoldAtTheFirstTierAndKeepsTheRecord() {
        fun withdraw(money: Double) = runBlocking { video.goldWithdraw(token, SwRsaUtil.encrypt(hashMapOf<String, Any>("money" to money))) }
        repeat(9) { gold(30f) }
        assertEquals(400, withdraw(0.297).code)
        gold(30f)
        assertEquals(0, withdraw(0.33).body!!.gold)
        assertEquals(0.33, runBlocking { video.goldWithdrawHistory(token) }.body!!.single().money, 0.0)
        assertEquals(0, runBlocking { video.getGoldWithdrawalList(token) }.body!!.list!![0].frequency)
        assertEquals(400, withdraw(0.33).code)
    }
}
