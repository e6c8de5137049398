/*
 * Checks how MainActivity switches its tab fragments under Robolectric. Each test posts an event
 * through EventBusHelper, pumps the main looper with idle() and then finds fragments in
 * supportFragmentManager by type with shown(). Together the tests cover four cases: the home tab
 * is shown first; a hidden tab stays STARTED while the visible one is RESUMED; tab 3 opens
 * GoldWithdrawDialog but keeps the home tab visible; and a guide event sets SpGuide.
 */
package com.zaltenia.module.main

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.zaltenia.cache.SpGuide
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.NewUserGuideEvent
import com.zaltenia.event.SwitchMainTabEvent
import com.zaltenia.module.main.task.fragment.TaskFragment
import com.zaltenia.module.main.video.dialog.GoldWithdrawDialog
import com.zaltenia.module.main.video.fragment.VideoTopFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import sw.app.R

@RunWith(RobolectricTestRunner::class)
class FoundationTest {
    /**
     * Built in a field initializer, and JUnit makes a new instance per test method, so every test
     * gets a fresh activity, which tearDown destroys.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    /**
     * Ten rounds of looper idling with a 10 ms sleep between them, about 100 ms for work from
     * other threads to post back.
     */
    private fun idle() = repeat(10) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }

    /**
     * single() throws unless exactly one fragment of type T is attached, so every call also
     * asserts there is one.
     */
    private inline fun <reified T> shown() = activity.supportFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun startsOnTheHomeTab() {
        idle()
        val home = shown<VideoTopFragment>()
        assertTrue(home.isVisible)
        assertEquals("0", home.requireView().findViewById<TextView>(R.id.tv_gold_balance).text.toString())
        // The slot image stays hidden on a fresh start.
        assertEquals(View.GONE, home.binding.ivSlot.visibility)
    }

    @Test
    fun switchEventShowsTheTaskTab() {
        // After index 2 is posted, the assertions expect TaskFragment to be the visible tab.
        EventBusHelper.post(SwitchMainTabEvent(2, -1))
        idle()
        assertTrue(shown<TaskFragment>().isVisible)
        assertFalse(shown<VideoTopFragment>().isVisible)
        // The hidden tab is held at STARTED rather than stopped; switching back to index 0 swaps
        // the two states.
        assertEquals(Lifecycle.State.STARTED, shown<VideoTopFragment>().lifecycle.currentState)
        assertEquals(Lifecycle.State.RESUMED, shown<TaskFragment>().lifecycle.currentState)
        EventBusHelper.post(SwitchMainTabEvent(0, -1))
        idle()
        assertEquals(Lifecycle.State.RESUMED, shown<VideoTopFragment>().lifecycle.currentState)
        assertEquals(Lifecycle.State.STARTED, shown<TaskFragment>().lifecycle.currentState)
    }

    @Test
    fun cashTabOpensTheWithdrawDialogAndKeepsTheTab() {
        EventBusHelper.post(SwitchMainTabEvent(3, -1))
        idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(GoldWithdrawDialog::class.java.simpleName))
        // The withdraw dialog is found by its simple class name as tag, and the home fragment
        // stays visible underneath it.
        assertTrue(shown<VideoTopFragment>().isVisible)
    }

    @Test
    fun guideEventMarksTheGuideDone() {
        EventBusHelper.post(NewUserGuideEvent())
        // Checked without pumping the looper, so the test relies on the flag being written during
        // the post call itself.
        assertTrue(SpGuide.getGuide())
    }
}
