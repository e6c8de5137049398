/*
 * Suspend wrappers for the piece draw endpoints, each passing the user token and product id to
 * ProductService and returning its CommonResult.
 */
package com.zaltenia.module.piece.activity

import com.zaltenia.http.RetrofitUtils
import com.zaltenia.http.bean.CommonResult
import com.zaltenia.module.main.product.ProductService
import com.zaltenia.module.piece.bean.DrawCountBean
import com.zaltenia.module.piece.bean.DrawResultBean
import com.zaltenia.module.piece.bean.FragmentBean
import com.zaltenia.module.piece.bean.FragmentRecordBean
import com.zaltenia.module.piece.bean.QueueInfoBean
import com.sw.basiclib.cache.user.SpUser

/**
 * A getter, so the service is requested from RetrofitUtils on every access rather than held.
 */
private val service get() = RetrofitUtils.getService(ProductService::class.java)

/**
 * The token is read per call, so a token changed in SpUser applies to the next request.
 */
suspend fun getDrawCountRequest(pid: Int): CommonResult<DrawCountBean> = service.getDrawCount(SpUser.getToken(), pid)

suspend fun getLastQueueInfoRequest(pid: Int): CommonResult<QueueInfoBean> = service.getLastQueueInfo(SpUser.getToken(), pid)

suspend fun drawPieceRequest(pid: Int): CommonResult<DrawResultBean> = service.drawPiece(SpUser.getToken(), pid)

suspend fun getExchangeFragmentRequest(pid: Int): CommonResult<FragmentBean> = service.getExchangeFragment(SpUser.getToken(), pid)

suspend fun getDrawRecordRequest(pid: Int): CommonResult<FragmentRecordBean> = service.getDrawRecord(SpUser.getToken(), pid)
