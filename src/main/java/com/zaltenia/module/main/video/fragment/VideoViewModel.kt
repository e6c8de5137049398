/*
 * Runs the video tab's server requests through BaseViewModel.launchOnlyResultBody and publishes
 * each result on its own LiveData. Every failure except the gold list's posts null, so observers
 * can tell a failure from a result. The gold list is instead saved to SpGoldList and announced
 * with CashListEvent. Only addCash is tracked in job, so the other requests can overlap.
 */
package com.zaltenia.module.main.video.fragment

import androidx.lifecycle.MutableLiveData

import com.zaltenia.base.mvvm.BaseViewModel
import com.zaltenia.event.CashListEvent
import com.zaltenia.event.EventBusHelper
import com.zaltenia.http.RetrofitUtils
import com.zaltenia.module.main.cash.cache.SpGoldList
import com.zaltenia.module.main.product.bean.AddDiamondBean
import com.zaltenia.module.main.task.bean.AddCashBean
import com.zaltenia.module.main.task.fragment.TaskService
import com.zaltenia.module.main.video.bean.LotteryBean
import com.zaltenia.module.main.video.bean.RedInfoBean
import com.zaltenia.utils.CommonUtil
import com.silas.toast.ToastUtil
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.LoginDayBean
import com.sw.basiclib.entity.SwRewardBean
import com.sw.basiclib.utils.SwRsaUtil

import kotlinx.coroutines.Job

class VideoViewModel : BaseViewModel() {
    /**
     * A getter, so the service is looked up on every access.
     */
    private val service get() = RetrofitUtils.getService(VideoService::class.java)
    private var job: Job? = null

    val headImgsResult = MutableLiveData<List<String>?>()
    val dailyBoxCountResult = MutableLiveData<Int?>()
    val redInfoResult = MutableLiveData<RedInfoBean?>()
    val validLoginDayResult = MutableLiveData<LoginDayBean?>()
    /**
     * Returns the request's isDouble flag and gold to the observer even when the bean is null
     * after a failure.
     */
    val addCashResult = MutableLiveData<Triple<AddCashBean?, Boolean, Int>>()
    val lotteryResult = MutableLiveData<LotteryBean?>()
    private val addDiamondResult = MutableLiveData<AddDiamondBean?>()
    fun getAddDiamondResult() = addDiamondResult

    fun getHeadImgs() {
        launchOnlyResultBody({ service.getHeadImgs(SpUser.getToken()) }, { headImgsResult.value = it },
            { headImgsResult.value = null }, {}, false)
    }

    fun getDailyBoxCount() {
        launchOnlyResultBody({ service.getDailyBoxCount(SpUser.getToken()) }, { dailyBoxCountResult.value = it },
            { dailyBoxCountResult.value = null }, {}, false)
    }

    fun getRedInfo() {
        launchOnlyResultBody({ service.getRedInfo(SpUser.getToken()) }, { redInfoResult.value = it },
            { redInfoResult.value = null }, {}, false)
    }

    /** TaskViewModel.addCash's twin for the home tab: a second call cancels a first still running. */
    fun addCash(swRewardBean: SwRewardBean, type: Int, isDouble: Boolean, gold: Int) {
        job?.cancel()
        job = launchOnlyResultBody(
            {
                // The payload before encryption holds cpm and showId from the ad plus the reward
                // type, for example 4 from BoxRewardCallBack or 3 from VideoStatusRewardCallBack.
                val params: HashMap<String, Any> = HashMap()
                params["cpm"] = swRewardBean.cpm
                params["showId"] = swRewardBean.showId
                params["type"] = type
                // Receives params before encryption, so anything it adds is sent too; its return
                // value is not used.
                CommonUtil.getRiskControlCode(params)
                // Uses TaskService's addCash endpoint rather than one from VideoService, with the
                // map encrypted by SwRsaUtil into the data field.
                RetrofitUtils.getService(TaskService::class.java).addCash(SpUser.getToken(), SwRsaUtil.encrypt(params))
            },
            { addCashResult.value = Triple(it, isDouble, gold) },
            {
                // A failure still posts a Triple, with a null bean, before it toasts the server's
                // errMsg.
                addCashResult.value = Triple(null, isDouble, gold)
                ToastUtil.showAtCenter(it.errMsg)
            },
            {},
            false
        )
    }

    /**
     * Unlike addCash, this sends no type and is not tracked in job, so two draws can run at once.
     */
    fun lotteryDraw(swRewardBean: SwRewardBean) {
        launchOnlyResultBody(
            {
                val params: HashMap<String, Any> = HashMap()
                params["cpm"] = swRewardBean.cpm
                params["showId"] = swRewardBean.showId
                service.lotteryDraw(SpUser.getToken(), SwRsaUtil.encrypt(params))
            },
            { lotteryResult.value = it },
            {
                ToastUtil.showAtCenter(it.errMsg)
                lotteryResult.value = null
            }, {}, false
        )
    }

    /**
     * A failure leaves SpGoldList unchanged and posts no event.
     */
    fun getGoldWithdrawalList() {
        launchOnlyResultBody({ service.getGoldWithdrawalList(SpUser.getToken()) },
            {
                SpGoldList.setItemTime(it)
                EventBusHelper.post(CashListEvent())
            }, {}, {}, false)
    }

    /** type: 500, 800, 1000 or 2000. */
    fun getValidLoginDay(type: Int) {
        launchOnlyResultBody({ service.getValidLoginDay(SpUser.getToken(), type) },
            {
                // Any type other than 500, 800 or 1000 falls into the 2000 slot; for example, 700
                // would be saved by setLoginDay2000.
                when (type) {
                    500 -> SpUser.setLoginDay500(it)
                    800 -> SpUser.setLoginDay800(it)
                    1000 -> SpUser.setLoginDay1000(it)
                    else -> SpUser.setLoginDay2000(it)
                }
                // Posted after the SpUser write, so observers see the cache already updated.
                validLoginDayResult.value = it
            },
            { validLoginDayResult.value = null }, {}, false)
    }
}
