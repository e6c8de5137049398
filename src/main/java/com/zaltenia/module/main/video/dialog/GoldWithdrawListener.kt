/*
 * Answers GoldWithdrawDialog through the VideoViewModel held by the activity's ViewModelProvider,
 * so it shares that instance with every fragment of the activity that asks the same way. A
 * withdrawal sends the amount encrypted by SwRsaUtil, then saves the returned gold, refreshes the
 * main view and reloads the gold list. The history appears in a plain AlertDialog.
 */
package com.zaltenia.module.main.video.dialog

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.MainViewEvent
import com.zaltenia.http.RetrofitUtils
import com.zaltenia.module.main.video.fragment.VideoService
import com.zaltenia.module.main.video.fragment.VideoViewModel
import com.silas.toast.ToastUtil
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.utils.SwRsaUtil

/** Tab 3: the gold withdrawal and its history through the server. */
class GoldWithdrawListener(val activity: FragmentActivity) : GoldWithdrawDialog.Listener {
    private val viewModel = ViewModelProvider(activity)[VideoViewModel::class.java]
    /**
     * A getter, so the service is looked up again on each access.
     */
    private val service get() = RetrofitUtils.getService(VideoService::class.java)

    override fun onAllWithdraw(money: Double) {
        viewModel.launchOnlyResultBody({
            service.goldWithdraw(SpUser.getToken(), SwRsaUtil.encrypt(hashMapOf<String, Any>("money" to money)))
        }, {
            SpUser.setGold(it.gold)
            ToastUtil.showAtCenter("提现成功，${money}元已到账")
            EventBusHelper.post(MainViewEvent())
            // getGoldWithdrawalList saves the list to SpGoldList and posts CashListEvent.
            viewModel.getGoldWithdrawalList()
        }, { ToastUtil.showAtCenter(it.errMsg) }, {}, false)
    }

    override fun videoCountNotEnough() {
        ToastUtil.showAtCenter("今日观看广告满5次才能提现哦~")
    }

    override fun onHistory() {
        // Each record becomes "time  money元" on its own line; an empty list shows 暂无记录 instead.
        viewModel.launchOnlyResultBody({ service.goldWithdrawHistory(SpUser.getToken()) }, { list ->
            AlertDialog.Builder(activity).setTitle("提现记录")
                .setMessage(list.joinToString("\n") { "${it.time}  ${it.money}元" }.ifEmpty { "暂无记录" })
                .setPositiveButton("知道了", null).show()
        }, { ToastUtil.showAtCenter(it.errMsg) }, {}, false)
    }
}
