/*
 * Loads daily-task and sign-in info and reports ad-linked rewards (cash, diamonds, sign-in) to the
 * backend, publishing each outcome through a LiveData field. Each public method hands a private
 * suspend request to launchOnlyResultBody with result and error callbacks that set the matching
 * LiveData, and most error paths post null. Reward requests build a HashMap, encrypt it with
 * SwRsaUtil.encrypt and send it along with the token from SpUser. Only addCash tracks its
 * coroutine, so a newer call cancels an older one that is still running.
 */
package com.zaltenia.module.main.task.fragment

import androidx.lifecycle.MutableLiveData

import com.zaltenia.base.mvvm.BaseViewModel
import com.zaltenia.http.RetrofitUtils
import com.zaltenia.http.bean.CommonResult
import com.zaltenia.module.main.product.ProductService
import com.zaltenia.module.main.product.bean.AddDiamondBean
import com.zaltenia.module.main.task.bean.AddCashBean
import com.zaltenia.module.main.task.bean.DailyTaskBean
import com.zaltenia.module.main.video.bean.SignInfoBean
import com.zaltenia.module.main.video.bean.SignResultBean
import com.zaltenia.utils.CommonUtil
import com.silas.toast.ToastUtil
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.SwRewardBean
import com.sw.basiclib.utils.SwRsaUtil

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

class TaskViewModel() : BaseViewModel() {

    /**
     * Holds only the most recent addCash launch; the other requests are launched without being
     * tracked.
     */
    var job: Job? = null

    //日常任务信息
    val dailyTaskInfoResult = MutableLiveData<DailyTaskBean?>()

    //添加金币
    val addCashResult = MutableLiveData<Triple<AddCashBean?, Boolean, Int>>()

    //签到信息
    val getSignInfoResult = MutableLiveData<Pair<SignInfoBean?, Boolean>>()

    //签到后的结果
    val signResult = MutableLiveData<SignResultBean?>()

    //添加钻石
    val addDiamondResult = MutableLiveData<AddDiamondBean?>()


    /**
     * The token is read from SpUser on every call rather than cached, so a changed login takes
     * effect on the next request.
     */
    private suspend fun dailyTaskInfoRequest(): CommonResult<DailyTaskBean?> {
        return RetrofitUtils.getService(TaskService::class.java)
            .dailyTaskInfo(SpUser.getToken())
    }


    private suspend fun signInfoRequest(): CommonResult<SignInfoBean?> {
        return RetrofitUtils.getService(TaskService::class.java)
            .getSignInfo(SpUser.getToken())
    }

    private suspend fun addCashRequest(
        swRewardBean: SwRewardBean,
        type: Int,
    ): CommonResult<AddCashBean?> {
        val params: HashMap<String, Any> = HashMap()
        params["cpm"] = swRewardBean.cpm
        params["showId"] = swRewardBean.showId
        params["type"] = type
        // Runs after cpm, showId and type are set and before encryption, so it sees the complete
        // map and any change it makes is included in the encrypted body.
        CommonUtil.getRiskControlCode(params)

        return RetrofitUtils.getService(TaskService::class.java)
            .addCash(SpUser.getToken(), SwRsaUtil.encrypt(params))
    }


    private suspend fun addDiamondRequest(
        pid: Int,
        cpm: Float,
    ): CommonResult<AddDiamondBean?> {
        val params: HashMap<String, Any> = HashMap()
        params["pid"] = pid
        params["cpm"] = cpm

        return RetrofitUtils.getService(ProductService::class.java)
            .addDiamond(SpUser.getToken(), SwRsaUtil.encrypt(params))
    }

    private suspend fun signRequest(
        swRewardBean: SwRewardBean
    ): CommonResult<SignResultBean> {
        val params: HashMap<String, Any> = HashMap()
        params["cpm"] = swRewardBean.cpm
        params["showId"] = swRewardBean.showId
        // The token goes both inside the encrypted body and as the separate first argument to
        // sign.
        params["token"] = SpUser.getToken();

        return RetrofitUtils.getService(TaskService::class.java)
            .sign(SpUser.getToken(), SwRsaUtil.encrypt(params))
    }


    fun getDailyTaskInfo() {
        launchOnlyResultBody(
            requestBlock = { dailyTaskInfoRequest() },
            result = { dailyTaskInfoResult.value = it },
            error = {
                dailyTaskInfoResult.value = null;
                ToastUtil.showAtCenter(it.errMsg);
            },
            complete = {},
            false
        )
    }

    /**
     * If the user triggers addCash twice quickly, the second call cancels the first job and
     * replaces it, so job only ever refers to the latest request.
     */
    fun addCash(swRewardBean: SwRewardBean, type: Int, isDouble: Boolean, gold: Int) {
        // 取消上一次尚未完成的请求
        job?.cancel("刷太快了")
        job = launchOnlyResultBody(
            requestBlock = { addCashRequest(swRewardBean, type) },
            result = {
                addCashResult.value = Triple(it, isDouble, gold)
            },
            error = {
                addCashResult.value = Triple(null, isDouble, gold)
                ToastUtil.showAtCenter(it.errMsg)
            },
            complete = {},
            false
        )
    }

    /**
     * Unlike getDailyTaskInfo, failures here post Pair(null, isOpen) without showing a toast.
     */
    fun getSignInfo(isOpen: Boolean) {
        launchOnlyResultBody(
            requestBlock = { signInfoRequest() },
            result = { getSignInfoResult.value = Pair(it, isOpen) },
            error = {
                getSignInfoResult.value = Pair(null, isOpen)
            },
            complete = {},
            false
        )
    }

    fun sign(swRewardBean: SwRewardBean) {
        // On success, the five gold values are saved to SpUser before signResult is posted, so
        // observers that read SpUser see the updated balances.
        launchOnlyResultBody(
            requestBlock = { signRequest(swRewardBean) },
            result = {
                SpUser.setGold(it.gold);
                SpUser.setGold1(it.gold1);
                SpUser.setGold2(it.gold2);
                SpUser.setGold3(it.gold3);
                SpUser.setGold4(it.gold4);
                signResult.value = it
            },
            error = {
                signResult.value = null
            },
            complete = {},
            false
        )
    }

    /**
     * The returned integral is stored as the score before addDiamondResult is posted; on failure a
     * normal toast is shown instead of a centred one.
     */
    fun addDiamond(pid: Int, cpm: Float) {
        launchOnlyResultBody(
            requestBlock = { addDiamondRequest(pid, cpm) },
            result = {
                SpUser.setScore(it.integral);
                addDiamondResult.value = it
            },
            error = {
                ToastUtil.show(it.errMsg)
                addDiamondResult.value = null
            },
            complete = {},
            false
        )
    }

}
