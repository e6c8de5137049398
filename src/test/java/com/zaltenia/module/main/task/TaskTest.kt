/*
 * UI tests for MainActivity's task tab, run with the WithBackend base. open() builds the activity,
 * switches to tab 2 and waits for the task adapter to fill. click() moves the looper clock 600 ms
 * before each click, then idle() pumps until an optional condition holds. Dialogs are looked up by
 * simple class name in TaskFragment's child fragment manager. credit() adds rewards straight
 * through TaskService, so server-side counts move without the UI. setUp clears
 * Config.DAILY_COUNT_LIMIT and sets AdConfig.OPEN_AD to true, because tests change both globals.
 */
package com.zaltenia.module.main.task

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sw.basiclib.advertisement.config.AdConfig
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.utils.SwRsaUtil
import com.zaltenia.cache.SpGoldWithdraw
import com.zaltenia.cache.SpGuide
import com.zaltenia.config.Config
import com.zaltenia.event.CashListEvent
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.GetGoldWithdrawCheckCountEvent
import com.zaltenia.event.SwitchMainTabEvent
import com.zaltenia.extensions.dec2Str
import com.zaltenia.extensions.decFloor2
import com.zaltenia.http.RetrofitUtils
import com.zaltenia.module.main.MainActivity
import com.zaltenia.module.main.cash.bean.GoldListBean
import com.zaltenia.module.main.cash.cache.SpGoldList
import com.zaltenia.module.main.cash.dialog.GoldWithDrawTipDialog
import com.zaltenia.module.main.product.dialog.GetDiamondRewardDialog
import com.zaltenia.module.main.task.cache.SpTask
import com.zaltenia.module.main.task.dialog.GoldCashAlertDialog
import com.zaltenia.module.main.task.dialog.GoldRewardDialog
import com.zaltenia.module.main.task.dialog.GoldRewardDoubleDialog
import com.zaltenia.module.main.task.dialog.TaskRewardDialog
import com.zaltenia.module.main.task.dialog.TaskTipDialog
import com.zaltenia.module.main.task.fragment.TaskFragment
import com.zaltenia.module.main.task.fragment.TaskService
import com.zaltenia.module.main.video.dialog.BoxRewardAlertDialog
import com.zaltenia.module.main.video.dialog.GoldWithdrawDialog
import com.zaltenia.module.main.video.dialog.SignDialog
import com.zaltenia.module.main.video.fragment.VideoTopFragment
import com.zaltenia.module.main.video.lottery.LotteryAlertDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.WithBackend
import sw.app.R
import java.time.Duration

class TaskTest : WithBackend() {
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, so it reads the controller that open() assigns; it throws if used before open().
     */
    private val activity get() = controller.get()
    /**
     * Looked up again on each access; single() fails unless exactly one TaskFragment is attached.
     */
    private val task get() = activity.supportFragmentManager.fragments.filterIsInstance<TaskFragment>().single()
    /**
     * The toast shown once the day's task limit is reached, compared character for character.
     */
    private val limitToast = "今日任务总数已达上限，请明日再来吧~"

    @Before
    fun setUp() {
        // A shared list that addCash appends a type to once that type hits its limit; left
        // uncleared, entries from one test would block videos in the next.
        Config.DAILY_COUNT_LIMIT.clear()
        AdConfig.OPEN_AD = true
    }

    @After
    fun tearDown() {
        // Every test here calls open() first, so the controller is set by now.
        controller.pause().stop().destroy()
    }

    private fun open() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        EventBusHelper.post(SwitchMainTabEvent(2, -1))
        idle { task.adapter.data.isNotEmpty() }
    }

    private fun idle(until: (() -> Boolean)? = null) {
        // 26 rounds without a condition, otherwise up to 251 rounds of about 20 ms (about 5 s); on
        // timeout it returns quietly and the caller's assertion reports the failure.
        for (i in 0..(if (until == null) 25 else 250)) {
            // idle() runs only the tasks already due; it does not move the clock the way idleFor
            // does.
            shadowOf(Looper.getMainLooper()).idle()
            if (until?.invoke() == true) return
            Thread.sleep(20)
        }
    }

    /** Clicks past OnFastClickListener's interval and waits until [until]. */
    private fun click(view: View, until: (() -> Boolean)? = null) {
        // idleFor also runs any delayed tasks that fall due within those 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
        idle(until)
    }

    /**
     * Works only for fragments added with their simple class name as tag, and returns null when
     * none is shown.
     */
    private inline fun <reified T : Fragment> FragmentManager.shown() = findFragmentByTag(T::class.java.simpleName) as T?

    private inline fun <reified T : Fragment> dialog() = task.childFragmentManager.shown<T>()

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /** Credits [n] rewards of [type] on the server as another device of this user would. */
    private fun credit(type: Int, n: Int, showId: String = "ad") = repeat(n) {
        // Each call sends the same encrypted body the app would, with cpm 30, the given showId and
        // type. The gold it returns goes into SpUser, so local gold follows the server.
        val body = SwRsaUtil.encrypt(hashMapOf<String, Any>("cpm" to 30f, "showId" to showId, "type" to type))
        SpUser.setGold(runBlocking { RetrofitUtils.getService(TaskService::class.java).addCash(SpUser.getToken(), body) }.body!!.gold)
    }

    private fun row(intent: Int): View {
        val rv = task.binding.rvTask
        // Measures and lays out the list at 1080×5000 so every row gets a view holder; without
        // layout, findViewHolderForAdapterPosition returns null for rows not yet placed.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        // Adapter positions count header rows, so the header count is added to the data index.
        val position = task.adapter.data.indexOfFirst { it.intent == intent } + task.adapter.headerLayoutCount
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The server's list is in after a row's video (the local update marks it -1): rows found now take clicks. */
    private fun refreshed(intent: Int) = task.adapter.data.first { it.intent == intent }.let { it.process == 1 && it.status == 0 }

    private fun goldList() {
        // Saves a one-item withdraw list of 0.3 yuan and posts CashListEvent so the tab redraws
        // its hints and top button.
        SpGoldList.setItemTime(GoldListBean(listOf(GoldListBean.Item(0.3, 1))))
        EventBusHelper.post(CashListEvent())
    }

    @Test
    fun taskTabShowsBalancesTasksAndTheWithdrawHint() {
        open()
        assertEquals("${SpUser.getBalance().dec2Str()}元", task.binding.layoutTop.tvRedBalance.text.toString())
        assertEquals(6, task.adapter.data.size)
        assertEquals("(0/10)", row(1).findViewById<TextView>(R.id.tv_process).text.toString())
        assertEquals(15, SpTask.getTaskMax(1))
        goldList()
        // With 0 gold and the 0.3 item, the hints show 0/3000 and a shortfall of 3000, so here 0.3
        // yuan takes 3000 gold.
        assertEquals("0/3000", task.binding.tvCoinHint.text.toString())
        assertEquals("离提现0.3元仅差3000元宝", task.binding.tvBalanceHint.text.toString())
        assertEquals("看视频领元宝", task.binding.tvBtnTop.text.toString())
        // Filling slots -1, 0 and 1 to their maximum turns the button to "明天继续"; at 3000 gold the
        // button switches to "可提现" anyway.
        for (slot in -1..1) SpTask.setTaskPro(slot, SpTask.getTaskMax(slot))
        goldList()
        assertEquals("明天继续", task.binding.tvBtnTop.text.toString())
        SpUser.setGold(3000)
        goldList()
        assertEquals("可提现", task.binding.tvBtnTop.text.toString())
        assertEquals("可以提现0.3元啦", task.binding.tvBalanceHint.text.toString())
    }

    @Test
    fun topButtonVideoCreditsGoldThenTheDoubleCreditsAgain() {
        open()
        click(task.binding.tvBtnTop)
        // With ads on, the top button first opens the cash alert; confirming it plays the video,
        // and the wait ends when the double dialog appears.
        click(dialog<GoldCashAlertDialog>()!!.requireView().findViewById(R.id.rl_confirm)) { dialog<GoldRewardDoubleDialog>() != null }
        val first = dialog<GoldRewardDoubleDialog>()!!
        assertEquals(330, first.getGold)
        assertEquals(9, first.type)
        assertEquals(330, SpUser.getGold())
        assertEquals("330", task.binding.layoutTop.tvGoldBalance.text.toString())
        // The first video credits 330 gold as type 9 and moves slot -1 progress to 1.
        assertEquals(1, SpTask.getTaskPro(-1))
        // Doubling credits another 330, for 660 in all, and moves slot -1 to 2.
        click(first.requireView().findViewById(R.id.cl_double_reward)) { dialog<GoldRewardDialog>() != null }
        val last = dialog<GoldRewardDialog>()!!
        assertEquals(330, last.lastGold)
        assertEquals(660, SpUser.getGold())
        assertEquals(2, SpTask.getTaskPro(-1))
        assertEquals("奖励 +30", last.text(R.id.tv_extra_gold))
        click(last.requireView().findViewById(R.id.rl_confirm))
        // Two seconds of looper time let the delayed dismissal run; by then the withdraw check
        // count is 2, one per video watched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        idle { dialog<GoldRewardDialog>() == null }
        assertNull(dialog<GoldRewardDialog>())
        idle { SpGoldWithdraw.getGoldWithdraw() == 2 }
        assertEquals(2, SpGoldWithdraw.getGoldWithdraw())
    }

    @Test
    fun topButtonFollowsAdsLimitsAndSlots() {
        open()
        AdConfig.OPEN_AD = false
        // With ads off, the button skips the alert and credits directly, leaving 11 gold.
        click(task.binding.tvBtnTop) { dialog<GoldRewardDoubleDialog>() != null }
        assertNull(dialog<GoldCashAlertDialog>())
        assertEquals(11, SpUser.getGold())
        AdConfig.OPEN_AD = true
        // 29 type-9 credits from outside the UI push the server's daily count to its limit. They
        // also set SpUser gold to 29 × 330 or more, so gold is reset to 11 to keep the button from
        // taking the 3000-gold withdraw path.
        credit(9, 29)
        SpUser.setGold(11)
        click(task.binding.tvBtnTop)
        click(dialog<GoldCashAlertDialog>()!!.requireView().findViewById(R.id.rl_confirm)) { ShadowToast.getTextOfLatestToast() == limitToast }
        assertEquals(limitToast, ShadowToast.getTextOfLatestToast())
        click(task.binding.tvBtnTop)
        // Once the limit toast has appeared, the button no longer opens the alert.
        assertNull(dialog<GoldCashAlertDialog>())
        // With the local limit list cleared but every slot full, the alert opens again; the toast
        // is reset first so the assertion sees a new limit toast.
        Config.DAILY_COUNT_LIMIT.clear()
        for (slot in -1..1) SpTask.setTaskPro(slot, SpTask.getTaskMax(slot))
        click(task.binding.tvBtnTop)
        ShadowToast.reset()
        click(dialog<GoldCashAlertDialog>()!!.requireView().findViewById(R.id.rl_confirm))
        assertEquals(limitToast, ShadowToast.getTextOfLatestToast())
        SpUser.setGold(3000)
        // At 3000 gold the top button opens GoldWithdrawDialog in the activity's own fragment
        // manager.
        click(task.binding.tvBtnTop) { activity.supportFragmentManager.shown<GoldWithdrawDialog>() != null }
    }

    @Test
    fun cashAlertShowsTheShortfallTheClampedMaxAndTheSubsidy() {
        open()
        // The pool flag comes from the server; the subsidy countdown in the alert depends on it.
        idle { SpUser.getPool() }
        assertTrue(SpUser.getPool())
        goldList()
        SpUser.setGold(2600)
        click(task.binding.tvBtnTop)
        var alert = dialog<GoldCashAlertDialog>()!!
        // 3000 − 2600 = 400 gold short of the 0.3 yuan item; the alert shows 1800 as its maximum.
        assertEquals("离提现0.3元，仅差400元宝", alert.text(R.id.tv_tip))
        assertEquals("1800", alert.text(R.id.tv_max_count))
        // 1.1 s of looper time lets the countdown tick at least once before its title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertTrue(alert.text(R.id.tv_count_time_title).endsWith("秒内领取可以获得官方补贴"))
        alert.dismissAllowingStateLoss()
        SpUser.setGold(0)
        SpUser.setPool(false)
        click(task.binding.tvBtnTop)
        alert = dialog<GoldCashAlertDialog>()!!
        // With 0 gold and the pool off, the maximum is 2000 and the countdown block is hidden.
        assertEquals("2000", alert.text(R.id.tv_max_count))
        assertEquals(View.GONE, alert.requireView().findViewById<View>(R.id.cl_reward_count_down).visibility)
        alert.dismissAllowingStateLoss()
        SpUser.setGold(3500)
        // Row 1 opens the same alert; at 3500 gold it says the 0.3 yuan is available and shows
        // 1000.
        click(row(1))
        alert = dialog<GoldCashAlertDialog>()!!
        assertEquals("可以提现0.3元", alert.text(R.id.tv_tip))
        assertEquals("1000", alert.text(R.id.tv_max_count))
    }

    @Test
    fun taskRowsPlayVideosOrLeadHome() {
        open()
        click(row(1))
        click(dialog<GoldCashAlertDialog>()!!.requireView().findViewById(R.id.rl_confirm)) { dialog<GoldRewardDoubleDialog>() != null }
        // Row 1's video is credited as type 6.
        assertEquals(6, dialog<GoldRewardDoubleDialog>()!!.type)
        // Waits for the server's list to come back before reading the row's progress, since the
        // local update shows -1.
        idle { refreshed(1) }
        assertEquals("(1/10)", row(1).findViewById<TextView>(R.id.tv_process).text.toString())
        // Row 7 plays a video for 10 diamonds; the wait also needs the refreshed list.
        click(row(7)) { dialog<GetDiamondRewardDialog>() != null && refreshed(7) }
        assertEquals(10, dialog<GetDiamondRewardDialog>()!!.diamond)
        assertEquals(10, SpUser.getScore())
        click(dialog<GetDiamondRewardDialog>()!!.requireView().findViewById(R.id.rl_confirm))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        idle { dialog<GetDiamondRewardDialog>() == null }
        assertNull(dialog<GetDiamondRewardDialog>())
        click(row(3))
        // Row 3 only opens a tip with the 20 yuan requirement and the current balance rounded down
        // to two decimals; confirming switches to home with a toast.
        assertEquals("余额需达到20元\n当前有${decFloor2(SpUser.getBalance())}元", dialog<TaskTipDialog>()!!.text(R.id.tv_content))
        val home = activity.supportFragmentManager.fragments.filterIsInstance<VideoTopFragment>().single()
        click(dialog<TaskTipDialog>()!!.requireView().findViewById(R.id.tv_confirm))
        assertTrue(home.isVisible)
        assertEquals("快去刷视频赚取红包吧", ShadowToast.getTextOfLatestToast())
        // Rows 2 and 4 each lead home and open their dialog in the home fragment's child manager.
        for ((intent, shown) in listOf(2 to BoxRewardAlertDialog::class.java, 4 to LotteryAlertDialog::class.java)) {
            // The previous confirm left the task tab, so the loop switches back before finding the
            // row.
            EventBusHelper.post(SwitchMainTabEvent(2, -1))
            idle()
            click(row(intent))
            click(dialog<TaskTipDialog>()!!.requireView().findViewById(R.id.tv_confirm))
            assertTrue(home.isVisible)
            assertNotNull(home.childFragmentManager.findFragmentByTag(shown.simpleName))
        }
    }

    @Test
    fun finishedTaskRewardIsClaimedOnce() {
        // Five type-7 credits before opening make row 5's reward ready to claim.
        credit(7, 5)
        open()
        click(row(5))
        click(dialog<TaskRewardDialog>()!!.requireView().findViewById(R.id.tv_confirm)) { dialog<GoldRewardDoubleDialog>() != null }
        assertEquals(300 + 30, dialog<GoldRewardDoubleDialog>()!!.getGold)
        idle { task.adapter.data.first { it.intent == 5 }.status == 1 }
        assertEquals("已完成", row(5).findViewById<TextView>(R.id.tv_status).text.toString())
        click(dialog<GoldRewardDoubleDialog>()!!.requireView().findViewById(R.id.cl_double_reward)) { dialog<GoldRewardDialog>() != null }
        assertEquals(330, dialog<GoldRewardDialog>()!!.lastGold)
        // Dismisses any reward dialog still shown, so the null check after the second click sees
        // only a new dialog.
        dialog<TaskRewardDialog>()?.dismissAllowingStateLoss()
        click(row(5))
        assertNull(dialog<TaskRewardDialog>())
    }

    @Test
    fun signInAfterTheGuide() {
        // With the guide marked done, the sign dialog opens by itself; signing in is credited as
        // type 10 for 400 gold and one withdraw check.
        SpGuide.saveGuide(true)
        open()
        idle { dialog<SignDialog>() != null }
        click(dialog<SignDialog>()!!.requireView().findViewById(R.id.tv_confirm)) { dialog<GoldRewardDoubleDialog>() != null }
        assertEquals(10, dialog<GoldRewardDoubleDialog>()!!.type)
        assertEquals(400, SpUser.getGold())
        idle { SpGoldWithdraw.getGoldWithdraw() == 1 }
        val sign = task.requireView().findViewById<TextView>(R.id.tv_sign)
        assertEquals("已签到", sign.text.toString())
        click(sign) { dialog<SignDialog>() != null }
        assertEquals("已签到", dialog<SignDialog>()!!.text(R.id.tv_confirm))
    }

    @Test
    fun withdrawButtonsShowTheShortfallOrTheCashTab() {
        open()
        goldList()
        click(task.binding.layoutTop.tvGoldWithdraw)
        val tip = dialog<GoldWithDrawTipDialog>()!!
        assertEquals("提现需要0.3元,您的余额不足\n还差0.3元,继续加油吧~", tip.text(R.id.tv_content))
        // Confirming the shortfall tip plays a video, crediting 330 gold.
        click(tip.requireView().findViewById(R.id.tv_confirm)) { dialog<GoldRewardDoubleDialog>() != null }
        assertEquals(330, SpUser.getGold())
        // The red-balance withdraw button opens GoldWithdrawDialog instead.
        click(task.binding.layoutTop.tvRedWithdraw) { activity.supportFragmentManager.shown<GoldWithdrawDialog>() != null }
    }

    @Test
    fun cashTabWithdrawsAllGoldOnlyAfterFiveChecks() {
        // Ten credits with an empty showId give 3300 gold but count no ad checks, as the 0/5 text
        // shows.
        credit(9, 10, showId = "")
        open()
        EventBusHelper.post(SwitchMainTabEvent(3, -1))
        idle()
        var withdraw = activity.supportFragmentManager.shown<GoldWithdrawDialog>()!!
        assertEquals("3300", withdraw.text(R.id.tv_yuanbao))
        assertEquals("今日未打卡（观看广告0/5）", withdraw.text(R.id.tv_reward_video_time))
        click(withdraw.requireView().findViewById(R.id.rl_all_withdraw))
        assertEquals("今日观看广告满5次才能提现哦~", ShadowToast.getTextOfLatestToast())
        // Five credits with showId "ad" bring the checks to 5 and gold to 3300 + 1650 = 4950.
        // Withdrawing all of it at 3000 gold per 0.3 yuan pays 0.495 yuan.
        credit(9, 5)
        // Asks the app to reload the check count, which SpGoldWithdraw must then store as 5.
        EventBusHelper.post(GetGoldWithdrawCheckCountEvent())
        idle { SpGoldWithdraw.getGoldWithdraw() == 5 }
        EventBusHelper.post(SwitchMainTabEvent(3, -1))
        idle()
        withdraw = activity.supportFragmentManager.shown<GoldWithdrawDialog>()!!
        assertEquals("今日已打卡（观看广告5/5）", withdraw.text(R.id.tv_reward_video_time))
        click(withdraw.requireView().findViewById(R.id.rl_all_withdraw)) { SpUser.getGold() == 0 }
        assertEquals("提现成功，0.495元已到账", ShadowToast.getTextOfLatestToast())
        EventBusHelper.post(SwitchMainTabEvent(3, -1))
        idle()
        withdraw = activity.supportFragmentManager.shown<GoldWithdrawDialog>()!!
        // After a withdraw, the finger hint is shown, and the history dialog's text must end with
        // the amount just paid.
        assertEquals(View.VISIBLE, withdraw.requireView().findViewById<View>(R.id.fv_finger).visibility)
        click(withdraw.requireView().findViewById(R.id.tv_history)) { ShadowDialog.getLatestDialog() is AlertDialog }
        val history = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertTrue(history, history.endsWith("0.495元"))
    }
}
