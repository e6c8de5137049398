/*
 * UI tests for the product tab and the screens it opens, run with the WithBackend base. setUp
 * builds MainActivity, selects tab 1 and waits until ProductFragment's list shows rows. Tests
 * click views, build each requested activity from the intent its caller started with next(from),
 * and poll with waitFor. getsDiamonds checks a reward dialog's numbers against SpUser's score.
 * Every controller built goes into started, so tearDown destroys all of them.
 */
package com.zaltenia.module.main.product

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.sw.basiclib.cache.user.SpUser
import com.zaltenia.http.RetrofitUtils
import com.zaltenia.module.main.MainActivity
import com.zaltenia.module.main.product.dialog.GetDiamondRewardDialog
import com.zaltenia.module.main.product.info.ProductInfoActivity
import com.zaltenia.module.piece.activity.DrawPieceActivity
import com.zaltenia.module.search.SearchActivity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stub.server.BackendServer
import stub.server.WithBackend
import sw.app.R

class ProductTest : WithBackend() {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity
    private lateinit var tab1: ProductFragment
    /**
     * Holds MainActivity and every activity built by next or by hand, in build order, for
     * tearDown.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }
        main = controller.get()
        main.findViewById<TabLayout>(R.id.tab_main).getTabAt(1)!!.select()
        // The fragment is attached only after the tab selection is processed; calling single()
        // earlier would throw.
        waitFor { main.supportFragmentManager.fragments.any { it is ProductFragment } }
        tab1 = main.supportFragmentManager.fragments.filterIsInstance<ProductFragment>().single()
        // Rows come from a network load, and later steps read child 0, so at least one row must be
        // laid out.
        waitFor { tab1.binding.rvProduct.childCount > 0 }
    }

    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() }
    }

    /**
     * Up to 300 rounds, each advancing the main looper clock 20 ms and sleeping 20 ms, about 6 s
     * in all; the last assertTrue gives a "timed out" failure instead of a later, less clear one.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(300) {
            if (done()) return
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun click(activity: Activity, id: Int) {
        // Moves the main looper clock forward one second before every click, so clicks through
        // this helper are at least a second apart in looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        activity.findViewById<TextView>(id).performClick()
    }

    /**
     * Builds the activity from the last intent that from started; nextStartedActivity removes it
     * from the shadow's queue, so each intent is used once.
     */
    private inline fun <reified T : Activity> next(from: Activity): T =
        Robolectric.buildActivity(T::class.java, shadowOf(from).nextStartedActivity).setup().also { started += it }.get()

    /** Plays the reward video through [start], then checks the dialog and SpUser against what the server credited. */
    private fun getsDiamonds(host: FragmentActivity, start: () -> Unit) {
        // Read before the video plays. The dialog must show the old score in tv_welfare_coin and
        // its gain in tv_tip; for example, 40 before and 10 diamonds gives "40", "+10" and a score
        // of 50.
        val before = SpUser.getScore()
        start()
        waitFor { host.supportFragmentManager.fragments.any { it is GetDiamondRewardDialog } }
        val dialog = host.supportFragmentManager.fragments.filterIsInstance<GetDiamondRewardDialog>().single()
        assertTrue(dialog.diamond > 0)
        assertEquals(before + dialog.diamond, SpUser.getScore())
        assertEquals("+${dialog.diamond}", dialog.requireView().findViewById<TextView>(R.id.tv_tip).text.toString())
        assertEquals("$before", dialog.requireView().findViewById<TextView>(R.id.tv_welfare_coin).text.toString())
        dialog.requireView().findViewById<View>(R.id.rl_confirm).performClick()
        // Waits until the dialog is removed, so later steps don't find it again.
        waitFor { !dialog.isAdded }
    }

    private fun openFirstProduct(): ProductInfoActivity {
        tab1.binding.rvProduct.getChildAt(0).performClick()
        return next(main)
    }

    @Test
    fun listsTheProductsOfAType() {
        val listed = (0 until tab1.binding.rvProduct.childCount).map {
            tab1.binding.rvProduct.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString()
        }
        // Asks the service directly for page 1 of type "1", 20 items at most; only the first
        // listed.size names are compared because the list may lay out fewer rows.
        val served = runBlocking {
            RetrofitUtils.getService(ProductService::class.java).getProductByType(SpUser.getToken(), "1", 1, 20)
        }.body!!.list!!.map { it.name }
        assertEquals(served.take(listed.size), listed)
    }

    @Test
    fun rowGetsDiamonds() = getsDiamonds(main) {
        tab1.binding.rvProduct.getChildAt(0).findViewById<TextView>(R.id.tv_get).performClick()
    }

    @Test
    fun productInfoShowsSizesCollectsAndGetsDiamonds() {
        val info = openFirstProduct()
        waitFor { text(info, R.id.tv_sizes).isNotEmpty() }
        click(info, R.id.tv_collect)
        waitFor { text(info, R.id.tv_collect) == "已收藏" }
        // The test relies on resuming MainActivity to emit productListResult again; waiting for it
        // makes the second product screen show the new collect state.
        next(tab1.viewModel.productListResult) { controller.pause().resume() }
        assertEquals("已收藏", text(openFirstProduct(), R.id.tv_collect))
        // Clicks on the first info screen again, not the one opened on the line above.
        click(info, R.id.tv_collect)
        waitFor { text(info, R.id.tv_collect) == "收藏" }
        getsDiamonds(info) { click(info, R.id.tv_get_diamond) }
    }

    @Test
    fun searchShowsOnlyTheKeywordsProductsAndGetsDiamonds() {
        tab1.binding.tvSearch.performClick()
        val search = next<SearchActivity>(main)
        waitFor { search.binding.llHotWords.childCount > 0 }
        val word = search.binding.llHotWords.getChildAt(0) as TextView
        word.performClick()
        waitFor { search.binding.rvResult.childCount > 0 }
        val rows = search.binding.rvResult
        (0 until rows.childCount).forEach {
            assertTrue(rows.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.contains(word.text))
        }
        val found = rows.adapter!!.itemCount
        // A blank keyword is searched, and the result count must not change afterwards.
        search.binding.etKeyword.setText(" ")
        next(search.viewModel.searchResult) { click(search, R.id.tv_search) }
        assertEquals(found, rows.adapter!!.itemCount)
        getsDiamonds(search) { rows.getChildAt(0).findViewById<TextView>(R.id.tv_get).performClick() }
    }

    @Test
    fun drawPieceDrawsUntilNoDrawIsLeftAndDiamondsGiveADraw() {
        val info = openFirstProduct()
        click(info, R.id.tv_draw_piece)
        val draw = next<DrawPieceActivity>(info)
        // The product id must arrive through the intent.
        assertEquals(info.product!!.pid, draw.pid)
        waitFor { listOf(R.id.tv_count, R.id.tv_queue, R.id.tv_pieces, R.id.tv_record).all { text(draw, it).isNotEmpty() } }
        val shown = listOf(R.id.tv_count, R.id.tv_pieces, R.id.tv_record).map { text(draw, it) }
        click(draw, R.id.tv_draw)
        // Waits until the count, pieces and record texts all differ from their values before the
        // draw.
        waitFor { listOf(R.id.tv_count, R.id.tv_pieces, R.id.tv_record).map { text(draw, it) }.zip(shown).all { (a, b) -> a != b } }
        // One draw leaves a count of 0, so the second draw must fail with the toast; playing the
        // diamond video then gives back one draw.
        assertEquals("抽取次数：0", text(draw, R.id.tv_count))
        click(draw, R.id.tv_draw)
        waitFor { ShadowToast.getTextOfLatestToast() == "抽取失败" }
        getsDiamonds(draw) { click(draw, R.id.tv_get_diamond) }
        waitFor { text(draw, R.id.tv_count) == "抽取次数：1" }
        BackendServer.stop()
        // With the server stopped, the screen is rebuilt from the same intent and idled for 50
        // rounds of 20 ms; none of the four texts may show "null".
        val failed = Robolectric.buildActivity(DrawPieceActivity::class.java, draw.intent).setup().also { started += it }.get()
        repeat(50) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); Thread.sleep(20) }
        assertTrue(listOf(R.id.tv_count, R.id.tv_queue, R.id.tv_pieces, R.id.tv_record).none { text(failed, it).contains("null") })
    }
}
