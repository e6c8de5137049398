/*
 * Drives the video home tab of MainActivity under Robolectric against an in-process BackendServer,
 * which @Before restarts with no accounts for every test. Each test calls start to log a new
 * device in (or not), set the welfare flag and build the activity. It then works
 * VideoTopFragment's buttons, its feed and the dialogs they open, and checks labels, toasts and
 * the SpUser, SpBox and SpVideo prefs. Server answers come back on other threads, so idle
 * alternates looper drains with short real sleeps. Static flags a test changes are reset in a
 * finally block or in the next @Before.
 */
package com.zaltenia.module.main.video.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.sw.basiclib.advertisement.config.AdConfig
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.utils.SwRsaUtil
import com.zaltenia.cache.SpGuide
import com.zaltenia.config.Config
import com.zaltenia.cache.SpNewUserWelfare
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.LoginStatusEvent
import com.zaltenia.event.ShowRewardAdEvent
import com.zaltenia.event.SwitchMainTabEvent
import com.zaltenia.event.VideoControlEvent
import com.zaltenia.extensions.dec2Str
import com.zaltenia.http.RetrofitUtils
import com.zaltenia.module.login.LoginActivity
import com.zaltenia.module.main.MainActivity
import com.zaltenia.module.main.cash.dialog.GoldWithDrawTipDialog
import com.zaltenia.module.main.cash.dialog.RedPacketWithDrawTipDialog
import com.zaltenia.module.main.product.ProductFragment
import com.zaltenia.module.main.task.dialog.GoldRewardDialog
import com.zaltenia.module.main.task.fragment.TaskService
import com.zaltenia.module.main.task.dialog.GoldRewardDoubleDialog
import com.zaltenia.module.main.video.bean.LotteryBean
import com.zaltenia.module.main.video.cache.SpBox
import com.zaltenia.module.main.video.cache.SpVideo
import com.zaltenia.module.main.video.dialog.BoxRewardAlertDialog
import com.zaltenia.module.main.video.dialog.DoubleRewardAlertDialog
import com.zaltenia.module.main.video.dialog.DoubleRewardDialog
import com.zaltenia.module.main.video.dialog.GoldWithdrawDialog
import com.zaltenia.module.main.video.dialog.NewUserWelfareDialog
import com.zaltenia.module.main.video.helper.VideoTopPopupWindowHelper
import com.zaltenia.module.main.video.lottery.LotteryAlertDialog
import com.zaltenia.module.main.video.lottery.LotteryWheelRewardDialog
import com.zaltenia.module.main.video.lottery.LotteryWheelVideoDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stub.server.Backend
import stub.server.BackendServer
import sw.app.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    /**
     * Set by start; a test that calls start twice points it, and so home and feed, at the newer
     * activity.
     */
    private lateinit var main: MainActivity
    /**
     * Holds every controller built, so teardown takes all of them down, including the first
     * activity of a test that starts twice; boxStates removes and destroys its last one itself.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()
    /**
     * Looked up on each access; single() throws when MainActivity holds no VideoTopFragment or
     * more than one.
     */
    private val home get() = main.supportFragmentManager.fragments.filterIsInstance<VideoTopFragment>().single()
    private val feed get() = home.videoFragment.feed!!

    @Before
    fun server() {
        // Starts the server and points RetrofitUtils at it without logging in, so each test
        // chooses its login state through start.
        Backend.start(null)
        // Its entries outlive a test, and boxOpensAfterAnAdThenCoolsDown adds 4 to it.
        Config.DAILY_COUNT_LIMIT.clear()
    }

    @After
    fun stop() {
        // Each controller is walked through pause, stop and destroy in lifecycle order, and the
        // server is stopped only after every activity is down.
        started.forEach { it.pause().stop().destroy() }
        BackendServer.stop()
    }

    /**
     * The nanoTime suffix gives a device the server has never seen, so login creates a fresh
     * account, because a known device gets its old token and user back. The welfare flag is saved
     * before the activity is built so that its setup reads it.
     */
    private fun start(login: Boolean = true, welfare: Boolean = true) {
        if (login) Backend.login("video-${System.nanoTime()}")
        SpNewUserWelfare.saveWelfare(welfare)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get()
        idle()
    }

    /**
     * The 25 drains with 10 ms sleeps (about 250 ms) give answers from other threads time to be
     * posted. idleFor then moves the paused looper clock by ms so that delayed posts such as
     * countdowns and the wheel's spin run, as with idle(1500) after a draw. Ten more rounds catch
     * what those posts start.
     */
    private fun idle(ms: Long = 0) {
        repeat(25) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        if (ms > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        repeat(10) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
    }

    /**
     * Returns the newest fragment of type T in the home's child manager, or null; dialogs shown
     * through MainActivity's own manager are found by tag instead.
     */
    private inline fun <reified T : Fragment> dialog() = home.childFragmentManager.fragments.filterIsInstance<T>().lastOrNull()

    /**
     * The 600 ms of looper time lets delayed posts due before the click run first, and the click's
     * results are drained afterwards.
     */
    private fun click(id: Int, root: View? = home.view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        root!!.findViewById<View>(id).performClick()
        idle()
    }

    private fun text(id: Int, root: View? = home.view) = root!!.findViewById<TextView>(id).text.toString()

    @Test
    fun topBarShowsTheLoggedInBalances() {
        start()
        // Built from the cached balance rather than a literal, so it checks what login stored and
        // the dec2Str format together.
        assertEquals("${SpUser.getBalance().dec2Str()}元", text(R.id.tv_red_balance))
        assertEquals("${SpUser.getGold()}", text(R.id.tv_gold_balance))
        assertEquals(View.VISIBLE, home.binding.svgaDiamond.visibility)
        // A fresh account has 0 videos, so the slot shows 0 of the 10 videos needed for a draw.
        assertEquals("0/10", home.binding.tvSlot.text.toString())
    }

    @Test
    fun feedRewardsANewVideoOnceAndPausesForTheDialog() {
        start()
        // v1 is already recorded before the test moves the feed, so the next() below starts v2,
        // the first video to be rewarded; the count check that follows shows v1 earned nothing.
        assertTrue(SpVideo.getVideo("v1"))
        assertEquals(0, SpUser.getVideoCount())
        feed.next()
        idle()
        val reward = dialog<DoubleRewardDialog>()!!
        assertEquals("+" + reward.cash.dec2Str(), text(R.id.tv_red_packet, reward.view))
        assertEquals(1, SpUser.getVideoCount())
        assertFalse(feed.isPlaying)
        // The check below runs with no idle in between, so the event is expected to resume the
        // feed during the post itself.
        EventBusHelper.post(VideoControlEvent(2))
        assertTrue(feed.isPlaying)
        // Marking v3 as seen makes the next video a repeat, which is expected to give a toast and
        // no reward.
        SpVideo.setVideo("v3")
        feed.next()
        idle()
        assertEquals("已经刷过了~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fromTheFourthVideoTheAlertAsksForAnAd() {
        start()
        // The server answers each reward with doubleRewardCount equal to today's video count (1
        // after the first video), so 4 is set again before every video to stay on the alert path.
        SpUser.setDoubleRewardCount(4)
        feed.next()
        idle()
        // Confirming plays a rewarded ad; AdSdk rewards and closes on its next main-looper post,
        // which the click's idle runs.
        click(R.id.tv_confirm, dialog<DoubleRewardAlertDialog>()!!.view)
        assertNotNull(dialog<DoubleRewardDialog>())
        assertTrue(SpVideo.getVideo("v2"))
        assertEquals(1, SpUser.getVideoCount())
        SpUser.setDoubleRewardCount(4)
        feed.next()
        idle()
        // Cancelling still marks v3 as seen but grants nothing, so the count stays at 1.
        click(R.id.tv_cancel, dialog<DoubleRewardAlertDialog>()!!.view)
        assertEquals("放弃领奖，这个视频白刷了～", ShadowToast.getTextOfLatestToast())
        assertTrue(SpVideo.getVideo("v3"))
        assertEquals(1, SpUser.getVideoCount())
        // The flag is static and read by later tests, hence the finally block; with ads off,
        // confirming is expected to pay at once.
        AdConfig.OPEN_AD = false
        try {
            SpUser.setDoubleRewardCount(4)
            feed.next()
            idle()
            click(R.id.tv_confirm, dialog<DoubleRewardAlertDialog>()!!.view)
            assertEquals(2, SpUser.getVideoCount())
        } finally {
            AdConfig.OPEN_AD = true
        }
    }

    @Test
    fun goldSlotRewardDoublesAfterAnAd() {
        start()
        click(R.id.tv_gold_withdraw)
        click(R.id.tv_confirm, dialog<GoldWithDrawTipDialog>()!!.view)
        val first = dialog<GoldRewardDoubleDialog>()!!
        assertFalse(first.isFromTask)
        // The account starts with 0 gold, so after the first reward the cached gold equals that
        // reward.
        assertEquals(first.getGold, SpUser.getGold())
        click(R.id.cl_double_reward, first.view)
        val second = dialog<GoldRewardDialog>()!!
        assertEquals(first.getGold, second.lastGold)
        assertEquals(first.getGold + second.getGold, SpUser.getGold())
        EventBusHelper.post(SwitchMainTabEvent(3, -1))
        idle()
        // The withdraw dialog opened by tab 3 lives in MainActivity's manager, not the home's
        // child manager.
        val withdraw = main.supportFragmentManager.findFragmentByTag(GoldWithdrawDialog::class.java.simpleName)
        assertEquals("今日未打卡（观看广告2/5）", text(R.id.tv_reward_video_time, withdraw!!.view))
    }

    @Test
    fun lotteryNeedsTenVideosThenPaysTheServersPrize() {
        start()
        click(R.id.iv_slot)
        assertTrue(dialog<LotteryAlertDialog>()!!.content.contains(">10</font>个视频"))
        // Ten type-1 rewards go straight to the server, each with its own show id, and raise its
        // video count to 10, so 10 / 10 = 1 draw is earned against 0 used. SpUser learns of these
        // calls only through getRedInfo below.
        runBlocking {
            repeat(10) {
                val data = SwRsaUtil.encrypt(hashMapOf<String, Any>("cpm" to 30f, "showId" to "s$it", "type" to 1))
                RetrofitUtils.getService(TaskService::class.java).addCash(SpUser.getToken(), data)
            }
        }
        home.viewModel.getRedInfo()
        idle()
        assertEquals(10, SpUser.getVideoCount())
        // The server's prize is score, cash or gold at random, so the check compares the sum of
        // all three before and after.
        val score = SpUser.getScore() + SpUser.getBalance() + SpUser.getGold()
        click(R.id.iv_slot)
        click(R.id.tv_draw, dialog<LotteryWheelVideoDialog>()!!.view)
        idle(1500)
        val prize = dialog<LotteryWheelRewardDialog>()!!
        assertEquals(score + prize.value, SpUser.getScore() + SpUser.getBalance() + SpUser.getGold(), 0.001f)
        assertEquals(1, SpUser.getWheelCount())
        // One draw is used of the one earned by 10 videos, so the count restarts at 0 of 10.
        assertEquals("0/10", home.binding.tvSlot.text.toString())
    }

    @Test
    fun boxOpensAfterAnAdThenCoolsDown() {
        // Without a token, clicking the box is expected to open LoginActivity.
        start(login = false)
        click(R.id.svga_box)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        start()
        // The server's daily limit for box rewards (type 4) is 10.
        assertEquals(10, SpBox.getBoxCount())
        SpUser.setUserCpm(30f)
        // With 4 in the list, confirming is expected to end in the daily-limit toast and leave the
        // feed playing.
        Config.DAILY_COUNT_LIMIT.add(4)
        click(R.id.svga_box)
        click(R.id.tv_confirm, dialog<BoxRewardAlertDialog>()!!.view)
        assertEquals("今日任务总数已达上限，请明日再来吧~", ShadowToast.getTextOfLatestToast())
        assertTrue(feed.isPlaying)
        Config.DAILY_COUNT_LIMIT.clear()
        click(R.id.svga_box)
        val box = dialog<BoxRewardAlertDialog>()!!
        // At cpm 30 (set above, and also AdSdk's default eCPM) the server pays floor(30) / 100 × 6
        // = 1.8 yuan for a box, which both dialogs are expected to show.
        assertEquals("1.8元", text(R.id.tv_reward, box.view))
        click(R.id.tv_confirm, box.view)
        assertEquals(1.8f, dialog<DoubleRewardDialog>()!!.cash, 0.001f)
        assertEquals(9, SpBox.getBoxCount())
        assertTrue(home.binding.tvBoxColdDown.text.startsWith("冷却中:"))
        click(R.id.svga_box)
        // The server refuses a box within five minutes of the last one, and the app is expected to
        // answer this click with the cooling toast.
        assertEquals("还在冷却中...", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tipsShowAfterTheGuide() {
        start()
        // With the guide marked done, initMainView is expected to show the lottery tip popup.
        SpGuide.saveGuide(true)
        home.initMainView()
        idle()
        val shown = shadowOf(main.application).latestPopupWindow!!
        assertTrue(shown.contentView.findViewById<TextView>(R.id.tv_lottery_tip).text.startsWith("再刷10视频"))
        EventBusHelper.post(SwitchMainTabEvent(2, -1))
        idle()
        assertFalse(shown.isShowing)
    }

    @Test
    fun newUserSeesTheWelfareAndGetsTheGuide() {
        start(login = false, welfare = false)
        click(R.id.tv_confirm, dialog<NewUserWelfareDialog>()!!.view)
        assertTrue(SpGuide.getGuide())
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The server never issued this token; the steps below are checked only through dialogs and
        // prefs.
        SpUser.setToken("t")
        EventBusHelper.post(ShowRewardAdEvent())
        idle(600)
        val welfare = dialog<NewUserWelfareDialog>()!!
        assertTrue(welfare.isReward)
        click(R.id.tv_confirm, welfare.view)
        assertTrue(SpNewUserWelfare.getWelfare())
    }

    @Test
    fun othersAreMarkedDoneAndGetTheGuide() {
        // Gold is set before the activity exists, so the home's first check already sees it. The
        // welfare is then expected to be marked done and the guide set, with no dialog shown.
        SpUser.setGold(5000)
        start(login = false, welfare = false)
        assertTrue(SpNewUserWelfare.getWelfare())
        assertTrue(SpGuide.getGuide())
        assertNull(dialog<NewUserWelfareDialog>())
    }

    @Test
    fun topBarButtons() {
        start()
        click(R.id.tv_red_withdraw)
        assertNotNull(dialog<RedPacketWithDrawTipDialog>())
        click(R.id.iv_danmu)
        assertEquals(View.GONE, home.binding.barrageView.visibility)
        assertTrue(home.binding.barrageView.childCount > 0)
        // With 50000 gold, the button is expected to open the withdraw dialog; with the new
        // account's 0 gold in goldSlotRewardDoublesAfterAnAd, it opened the tip dialog.
        SpUser.setGold(50000)
        click(R.id.tv_gold_withdraw)
        assertNotNull(main.supportFragmentManager.findFragmentByTag(GoldWithdrawDialog::class.java.simpleName))
        SpUser.setToken("")
        // Logging out through the event is expected to clear the balance label at once, with no
        // idle.
        EventBusHelper.post(LoginStatusEvent(false))
        assertEquals("0.0元", text(R.id.tv_red_balance))
        click(R.id.svga_diamond)
        assertTrue(main.supportFragmentManager.fragments.any { it is ProductFragment && it.isVisible })
    }

    @Test
    fun milestoneLabels() {
        start()
        // Each triple holds today's video count, the highest milestone claimed and the expected
        // label. At 37 the label counts toward 100. At 120, with 100 claimed, it counts toward
        // 200. At 210 with 200 reached but unclaimed, it asks to claim. With both milestones
        // claimed, it reads all done.
        for ((today, claimed, label) in listOf(Triple(37, 0, "37/100"), Triple(120, 100, "120/200"),
                Triple(210, 100, "去领奖"), Triple(210, 300, "已全部完成"))) {
            SpUser.setTodayCount(today)
            // A milestone is marked claimed when claimed reaches it, so 100 marks only the 100 one
            // and 300 marks both.
            for (n in listOf(100, 200)) SpUser.setHundredMissionDaily(n, claimed >= n)
            home.initMainView()
            assertEquals(label, home.binding.tvRedpack.text.toString())
        }
    }

    @Test
    fun tierTexts() {
        start()
        SpUser.setBalance(620f)
        // 800 − 620 leaves 180 yuan short of the 800 tier.
        assertEquals("还差180.0元\n可提现800元", VideoTopPopupWindowHelper.popVideoContent(home).toString())
        SpUser.setBalance(2500f)
        // Past the last tier, the text stays empty while no 500-day login info is cached. After
        // idling, that info is present, and the server's quota for 500 is 30 videos a day, so with
        // none watched today the text asks for 30.
        assertEquals("", VideoTopPopupWindowHelper.popVideoContent(home).toString())
        idle()
        assertNotNull(SpUser.getLoginDay500())
        assertTrue(VideoTopPopupWindowHelper.popVideoContent(home).startsWith("再刷30个视频"))
    }

    @Test
    fun lotteryArithmetic() {
        start()
        // 27 videos earn 27 / 10 = 2 draws. With both used, the slot shows the 7 videos counted
        // toward the next draw; with only one used, a draw is owed.
        SpUser.setVideoCount(27)
        SpUser.setWheelCount(2)
        home.initMainView()
        assertEquals("7/10", home.binding.tvSlot.text.toString())
        SpUser.setWheelCount(1)
        home.initMainView()
        assertEquals("立即提现", home.binding.tvSlot.text.toString())
        SpUser.setGold(500)
        // Both fields start at 500, so a 200-gold prize is expected to raise each to 700 while
        // gold2 stays at 0.
        SpUser.setGold1(500)
        click(R.id.iv_slot)
        // Sets the result on the dialog's own view model, bypassing the server; "-3" is the type
        // the server sends for its gold prize (-1 - 2).
        ViewModelProvider(dialog<LotteryWheelVideoDialog>()!!)[VideoViewModel::class.java].lotteryResult.value = LotteryBean("-3", 200f, 2)
        idle(1500)
        assertEquals(700, SpUser.getGold())
        assertEquals(700, SpUser.getGold1())
        assertEquals(0, SpUser.getGold2())
    }

    @Test
    fun boxStates() {
        start()
        SpBox.setBoxCountDown(59_500)
        // Pausing and resuming re-runs the resume path, which reads the saved countdown.
        started.last().pause().resume()
        idle()
        // 59 500 ms left shows as 59 seconds, with status 0 while the box cools down.
        assertEquals("冷却中:59S", home.binding.tvBoxColdDown.text.toString())
        assertEquals(0, SpBox.getBoxStatus())
        SpBox.setBoxCount(0)
        started.last().pause().resume()
        idle(2000)
        assertEquals("今日次数用光", home.binding.tvBoxColdDown.text.toString())
        assertEquals(-1, SpBox.getBoxStatus())
        SpBox.setBoxCount(1)
        // The count is back to 1, but the status is still -1, and the check is expected to refuse
        // with the used-up toast.
        home.checkBox()
        assertEquals("今日次数用尽啦", ShadowToast.getTextOfLatestToast())
        started.last().pause().resume()
        idle(1000)
        val left = SpBox.getBoxCountDown()
        // Destroyed here and dropped from started, so teardown does not destroy it twice.
        started.removeAt(started.lastIndex).pause().stop().destroy()
        idle(2000)
        // Two seconds after destroy, the saved countdown must still be unchanged.
        assertEquals(left, SpBox.getBoxCountDown())
    }
}
