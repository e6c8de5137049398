/*
 * Runs the draw-piece screen's server requests and publishes each result in its own LiveData for
 * the screen to observe. Every method has the same shape: launchOnlyResultBody runs a suspend
 * request, the second lambda receives the response body and posts it, and the third posts null.
 * Observers must therefore treat null as the failure signal. The trailing false is passed
 * identically to every call. addDiamond is the only one that also updates stored user state and
 * shows an error toast.
 */
package com.zaltenia.module.piece.activity

import androidx.lifecycle.MutableLiveData
import com.zaltenia.base.mvvm.BaseViewModel
import com.zaltenia.module.main.product.bean.AddDiamondBean
import com.zaltenia.module.piece.bean.DrawCountBean
import com.zaltenia.module.piece.bean.DrawResultBean
import com.zaltenia.module.piece.bean.FragmentBean
import com.zaltenia.module.piece.bean.FragmentRecordBean
import com.zaltenia.module.piece.bean.QueueInfoBean
import com.silas.toast.ToastUtil
import com.sw.basiclib.cache.user.SpUser

class DrawPieceViewModel : BaseViewModel() {

    private val drawCountResult = MutableLiveData<DrawCountBean>()
    /**
     * Returns the MutableLiveData itself, not a read-only view, so callers can also write to it;
     * the other getters do the same.
     */
    fun getDrawCountResult() = drawCountResult

    /**
     * Each call replaces the previous value, so an observer sees only the latest count for
     * whichever pid was last requested.
     */
    fun getDrawCount(pid: Int) {
        launchOnlyResultBody(
            { getDrawCountRequest(pid) },
            { t -> drawCountResult.value = t },
            { drawCountResult.value = null },
            {},
            false
        )
    }

    private val lastQueueInfoResult = MutableLiveData<QueueInfoBean>()
    fun getLastQueueInfoResult() = lastQueueInfoResult

    fun getLastQueueInfo(pid: Int) {
        launchOnlyResultBody(
            { getLastQueueInfoRequest(pid) },
            { t -> lastQueueInfoResult.value = t },
            { lastQueueInfoResult.value = null },
            {},
            false
        )
    }

    private val drawPieceResult = MutableLiveData<DrawResultBean>()
    fun getDrawPieceResult() = drawPieceResult

    fun drawPiece(pid: Int) {
        launchOnlyResultBody(
            { drawPieceRequest(pid) },
            { t -> drawPieceResult.value = t },
            { drawPieceResult.value = null },
            {},
            false
        )
    }

    private val nowPieceResult = MutableLiveData<FragmentBean>()
    fun getNowPieceResult() = nowPieceResult

    /**
     * The fragment fetched here is published through nowPieceResult, not through a field named
     * after the call.
     */
    fun getExchangeFragment(pid: Int) {
        launchOnlyResultBody(
            { getExchangeFragmentRequest(pid) },
            { t -> nowPieceResult.value = t },
            { nowPieceResult.value = null },
            {},
            false
        )
    }

    private val drawRecordResult = MutableLiveData<FragmentRecordBean>()
    fun getDrawRecordResult() = drawRecordResult

    fun getDrawRecord(pid: Int) {
        launchOnlyResultBody(
            { getDrawRecordRequest(pid) },
            { t -> drawRecordResult.value = t },
            { drawRecordResult.value = null },
            {},
            false
        )
    }

    private val addDiamondResult = MutableLiveData<AddDiamondBean>()
    fun getAddDiamondResult() = addDiamondResult

    /**
     * Invoked from DrawPieceRewardCallback after a reward video, with that reward's cpm as the
     * amount basis.
     */
    fun addDiamond(pid: Int, cpm: Float) {
        launchOnlyResultBody(
            { addDiamondRequest(pid, cpm) },
            { t ->
                SpUser.setScore(t.integral)
                // The score is saved before posting, so observers that read the score from SpUser
                // already see the new integral.
                addDiamondResult.value = t
            },
            { t -> ToastUtil.show(t.errMsg)
                // Unlike the other requests, a failure here also shows the error's errMsg to the
                // user before null is posted.
                addDiamondResult.value = null
            },
            {},
            false
        )
    }
}
