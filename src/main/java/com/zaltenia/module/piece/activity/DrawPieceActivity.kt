/*
 * Piece draw screen for one product id from the intent (0 if absent). refresh fetches queue info,
 * draw count, piece count and draw record, and each result fills a text view. A successful draw
 * toasts the prize and refreshes everything; a failed one only toasts. The diamond button plays a
 * reward video with DrawPieceRewardCallback, and a non-null add-diamond result refetches only the
 * draw count.
 */
package com.zaltenia.module.piece.activity

import android.view.View

import com.silas.toast.ToastUtil
import com.zaltenia.advertisement.AdManage
import com.zaltenia.base.mvvm.BaseMvvmActivity
import com.zaltenia.module.main.product.showDiamondReward
import com.zaltenia.widget.OnFastClickListener

import sw.app.R
import sw.app.databinding.PieceActivityBinding

class DrawPieceActivity : BaseMvvmActivity<PieceActivityBinding, DrawPieceViewModel>() {
    var pid = 0

    override fun getLayout(): Int = R.layout.piece_activity

    override fun initIntentData() {
        pid = intent.getIntExtra("pid", 0)
    }

    /**
     * Initial load and post-draw reload share refresh, so both fetch all four values.
     */
    override fun initData() = refresh()

    private fun refresh() {
        viewModel.getLastQueueInfo(pid)
        viewModel.getDrawCount(pid)
        viewModel.getExchangeFragment(pid)
        viewModel.getDrawRecord(pid)
    }

    override fun initListener() {
        binding.ivBack.setOnClickListener { finish() }
        binding.tvDraw.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                viewModel.drawPiece(pid)
            }
        })
        binding.tvGetDiamond.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                AdManage.getInstance()?.showRewardVideoAd(this@DrawPieceActivity, DrawPieceRewardCallback(this@DrawPieceActivity))
            }
        })
    }

    override fun initResponseListener() {
        viewModel.getDrawCountResult().observe(this) { if (it != null) binding.tvCount.text = "抽取次数：${it.count}" }
        viewModel.getLastQueueInfoResult().observe(this) { if (it != null) binding.tvQueue.text = "最近一期：${it.info}" }
        viewModel.getNowPieceResult().observe(this) { if (it != null) binding.tvPieces.text = "当前碎片：${it.count}" }
        viewModel.getDrawRecordResult().observe(this) { record ->
            if (record != null) binding.tvRecord.text = "抽取记录：\n" + record.list?.joinToString("\n") { "${it.time} ${it.name}" }
        }
        viewModel.getDrawPieceResult().observe(this) {
            // A null result counts as failure; no refresh, so the shown counts stay unchanged.
            if (it == null) {
                ToastUtil.show("抽取失败")
            } else {
                ToastUtil.show("抽中：${it.name}")
                refresh()
            }
        }
        viewModel.getAddDiamondResult().observe(this) {
            // showDiamondReward gets the result even when null; only a non-null one refetches the
            // count.
            showDiamondReward(this, it)
            if (it != null) viewModel.getDrawCount(pid)
        }
    }
}
