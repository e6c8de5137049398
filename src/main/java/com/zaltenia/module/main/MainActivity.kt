/*
 * Hosts the bottom tabs. The first three swap lazily created fragments in one container; the
 * fourth opens a withdraw dialog and keeps the current tab selected. It also subscribes on
 * EventBus to switch tabs on request, save the guide flag and fetch the daily gold withdraw count
 * once logged in.
 */
package com.zaltenia.module.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.sw.basiclib.cache.user.SpUser
import com.zaltenia.base.mvvm.BaseViewModel
import com.zaltenia.cache.SpGoldWithdraw
import com.zaltenia.cache.SpGuide
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.GetGoldWithdrawCheckCountEvent
import com.zaltenia.event.MainViewEvent
import com.zaltenia.event.NewUserGuideEvent
import com.zaltenia.event.SwitchMainTabEvent
import com.zaltenia.http.RetrofitUtils
import com.zaltenia.module.main.product.ProductFragment
import com.zaltenia.module.main.task.fragment.TaskFragment
import com.zaltenia.module.main.video.dialog.GoldWithdrawDialog
import com.zaltenia.module.main.video.dialog.GoldWithdrawListener
import com.zaltenia.module.main.video.fragment.VideoService
import com.zaltenia.module.main.video.fragment.VideoTopFragment
import com.zaltenia.utils.DialogHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sw.app.R

class MainActivity : AppCompatActivity() {
    /**
     * One slot per fragment tab, filled on first selection; tab 3 has no slot because it only
     * opens a dialog.
     */
    private val fragments = arrayOfNulls<Fragment>(3)
    /**
     * -1 means nothing shown yet; getOrNull(-1) is null, so the first showTab hides nothing.
     */
    private var current = -1
    private lateinit var tabs: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabs = findViewById(R.id.tab_main)
        // Tabs are added with selection false, so nothing fires before the listener is attached.
        for (title in arrayOf("首页", "钻石", "任务", "提现")) tabs.addTab(tabs.newTab().setText(title), false)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            // Reselection routes here too: tabs 0 to 2 stop at the current check, and tab 3
            // reopens the dialog.
            override fun onTabReselected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
        // Registered before selecting tab 0 and posting the count event, because a MAIN-mode
        // subscriber posted to on the main thread receives the event immediately, and only if it
        // is already registered.
        EventBus.getDefault().register(this)
        tabs.getTabAt(0)?.select()
        EventBusHelper.post(GetGoldWithdrawCheckCountEvent())
    }

    private fun showTab(position: Int) {
        if (position == 3) {
            DialogHelper.show(this, GoldWithdrawDialog().setListener(GoldWithdrawListener(this)))
            // Selecting the previous tab again restores its highlight; showTab then returns early
            // because position equals current.
            tabs.getTabAt(current)?.select()
            return
        }
        if (position == current) return
        val transaction = supportFragmentManager.beginTransaction()
        // The outgoing fragment is hidden and capped at STARTED so it pauses, while a reshown one
        // is raised to RESUMED, so initResume runs only for the visible tab.
        fragments.getOrNull(current)?.let { transaction.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED) }
        val fragment = fragments[position]
        if (fragment == null) {
            val created = when (position) {
                0 -> VideoTopFragment.newInstance()
                1 -> ProductFragment()
                else -> TaskFragment()
            }
            fragments[position] = created
            transaction.add(R.id.fl_main, created)
        } else {
            transaction.show(fragment).setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
        }
        // Allows the switch even after state was saved, at the cost of this change not surviving a
        // restore.
        transaction.commitAllowingStateLoss()
        current = position
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchMainTabEvent(event: SwitchMainTabEvent) {
        tabs.getTabAt(event.position)?.select()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewUserGuideEvent(event: NewUserGuideEvent) {
        SpGuide.saveGuide(true)
        EventBusHelper.post(MainViewEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetGoldWithdrawCheckCountEvent(event: GetGoldWithdrawCheckCountEvent) {
        // Skipped without a token; the count is stored per day in SpGoldWithdraw and errors are
        // ignored.
        if (!SpUser.checkLogin()) return
        // ViewModelProvider returns the same BaseViewModel for this activity on every event.
        ViewModelProvider(this)[BaseViewModel::class.java].launchOnlyResultBody(
            { RetrofitUtils.getService(VideoService::class.java).goldWithdrawCheckCount(SpUser.getToken()) },
            { SpGoldWithdraw.setGoldWithdraw(it) }, {}, {}, false
        )
    }
}
