/*
 * Runs LoginActivity under Robolectric and checks what a login click leaves behind. The test
 * starts Backend, subscribes this class on the default EventBus and builds the activity. It clicks
 * btn_login and pumps the main looper until the activity finishes. Then it checks SpUser's login
 * state and balance and the order in which LoginStatusEvent and ShowRewardAdEvent arrived.
 * tearDown destroys the activity and stops BackendServer after each test.
 */
package com.zaltenia.module.login

import android.widget.Button
import com.sw.basiclib.cache.user.SpUser
import com.zaltenia.event.LoginStatusEvent
import com.zaltenia.event.ShowRewardAdEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import stub.server.Backend
import stub.server.BackendServer
import sw.app.R

@RunWith(RobolectricTestRunner::class)
class FoundationTest {
    /**
     * Keeps events in arrival order, so the final assertion checks both which events came and that
     * login came before welfare.
     */
    private val events = ArrayList<String>()
    /**
     * Assigned inside the test, after the backend is started and this object is registered, and
     * read again by tearDown.
     */
    private lateinit var controller: ActivityController<LoginActivity>

    @Subscribe
    fun onLogin(event: LoginStatusEvent) {
        events += "login ${event.isLogin}"
    }

    @Subscribe
    fun onWelfare(event: ShowRewardAdEvent) {
        events += "welfare"
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        BackendServer.stop()
    }

    @Test
    fun loginSavesTheTokenAndTellsTheApp() {
        Backend.start(null)
        EventBus.getDefault().register(this)
        controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<Button>(R.id.btn_login).performClick()
        // At most 200 rounds of 20 ms; return@repeat only skips the rest of a round, so once the
        // activity is finishing the remaining rounds do nothing.
        repeat(200) {
            if (activity.isFinishing) return@repeat
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(activity.isFinishing)
        assertTrue(SpUser.checkLogin())
        assertTrue(SpUser.getBalance() > 0f)
        // Exactly these two events in this order: one login event carrying true, then one welfare
        // event.
        assertEquals(listOf("login true", "welfare"), events)
        EventBus.getDefault().unregister(this)
    }
}
