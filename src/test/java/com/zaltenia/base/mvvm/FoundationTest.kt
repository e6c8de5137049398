package com.zaltenia.base.mvvm

import com.zaltenia.config.Config
import com.zaltenia.http.ApiException
import com.zaltenia.http.RetrofitUtils
import com.zaltenia.http.bean.CommonResult
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class FoundationTest {
    interface Api {
        @GET("n")
        suspend fun n(): CommonResult<Int?>
    }

    private val server = MockWebServer()
    private val vm = object : BaseViewModel() {}
    private val log = ArrayList<String>()

    @Before
    fun setUp() {
        server.start()
        RetrofitUtils.baseUrl = server.url("/").toString()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun run(answer: MockResponse): List<String> {
        server.enqueue(answer)
        vm.launchOnlyResultBody({ RetrofitUtils.getService(Api::class.java).n() },
            { log += "result $it" }, { e: ApiException -> log += "error ${e.code} ${e.errMsg}" }, { log += "complete" }, false)
        repeat(200) {
            if ("complete" in log) return log
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return log
    }

    private fun json(body: String) = MockResponse().setBody(body)

    @Test
    fun successPassesBody() {
        assertEquals(listOf("result 7", "complete"), run(json("""{"code":200,"message":"ok","body":7}""")))
    }

    @Test
    fun failureCodeGivesServerMessage() {
        assertEquals(listOf("error 500 bad token", "complete"), run(json("""{"code":500,"message":"bad token"}""")))
    }

    @Test
    fun emptyBodyIsAnError() {
        assertEquals("error -1", run(json("""{"code":200,"message":"ok"}"""))[0].substring(0, 8))
    }

    @Test
    fun httpErrorIsAnError() {
        assertTrue(run(MockResponse().setResponseCode(502))[0].startsWith("error -1 "))
    }

    @Test
    fun limitCodeRecordsTheType() {
        Config.DAILY_COUNT_LIMIT.clear()
        run(json("""{"code":1001,"message":"limit","limitType":9}"""))
        assertEquals(listOf(9), Config.DAILY_COUNT_LIMIT)
    }
}
