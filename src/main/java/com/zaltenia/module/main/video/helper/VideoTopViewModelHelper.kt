/*
 * Binds the video-top fragment's view-model results to views, cache and dialogs. Each observer is
 * registered in the constructor with the fragment as lifecycle owner, skips null, writes server
 * values into SpUser or SpBox, then updates views or shows a dialog. Type-9 rewards get a gold
 * dialog whose double option runs another reward video and re-enters addCash; other types get a
 * generic reward dialog.
 */
package com.zaltenia.module.main.video.helper

import android.graphics.Color
import android.widget.TextView

import com.zaltenia.advertisement.AdManage
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.GetGoldWithdrawCheckCountEvent
import com.zaltenia.event.MainViewEvent
import com.zaltenia.module.main.task.cache.SpTask
import com.zaltenia.module.main.task.dialog.GoldRewardDialog
import com.zaltenia.module.main.task.dialog.GoldRewardDoubleDialog
import com.zaltenia.module.main.video.cache.SpBox
import com.zaltenia.module.main.video.dialog.DoubleRewardDialog
import com.zaltenia.module.main.video.fragment.VideoTopFragment
import com.zaltenia.utils.DialogHelper
import com.sw.basiclib.advertisement.callback.impl.RewardVideoAdCallBackImpls
import com.sw.basiclib.cache.user.SpUser
import com.sw.basiclib.entity.SwRewardBean

import sw.app.databinding.FragmentVideoTopBinding

class VideoTopViewModelHelper(var context: VideoTopFragment, var binding: FragmentVideoTopBinding) {
    companion object {
        /**
         * 5 * 60 * 1000 = 300000 ms, set after a type-4 reward.
         */
        const val BOX_COOL_DOWN = 5 * 60 * 1000L
    }

    init {
        val viewModel = context.viewModel
        viewModel.headImgsResult.observe(context) {
            if (it == null) return@observe
            // Old views are removed first so a repeat emission doesn't stack duplicates.
            binding.barrageView.removeAllViews()
            for (text in it) {
                binding.barrageView.addView(TextView(context.requireContext()).apply {
                    this.text = text
                    setTextColor(Color.WHITE)
                })
            }
        }
        viewModel.dailyBoxCountResult.observe(context) {
            if (it == null) return@observe
            SpBox.setBoxCount(it)
            // -1 when no boxes remain, 0 while the stored countdown is positive, else 1; e.g.
            // count 3 with countdown 0 gives 1. The cache is written before initBox is called.
            SpBox.setBoxStatus(if (it <= 0) -1 else if (SpBox.getBoxCountDown() > 0) 0 else 1)
            context.initBox()
        }
        viewModel.redInfoResult.observe(context) {
            if (it == null) return@observe
            context.redInfoBean = it
            // Every field is cached before MainViewEvent is posted, so the cache holds the new
            // values by then.
            SpUser.setBalance(it.balance)
            SpUser.setGold(it.gold)
            SpUser.setScore(it.score)
            SpUser.setLevel(it.level)
            SpUser.setVideoCount(it.videoCount)
            SpUser.setTodayCount(it.todayCount)
            SpUser.setWheelCount(it.wheelCount)
            SpUser.setDoubleRewardCount(it.doubleRewardCount)
            SpUser.setPool(it.pool)
            EventBusHelper.post(MainViewEvent())
        }
        viewModel.validLoginDayResult.observe(context) {
            // Any non-null value, whatever it holds, triggers the popup setup.
            if (it != null) context.initPopupWindowRedPacket()
        }
        // Destructures to the bean, the doubled flag and a gold key; cache and both events are
        // updated for every type before a dialog is chosen.
        viewModel.addCashResult.observe(context) { (bean, isDouble, gold) ->
            if (bean == null) return@observe
            SpUser.setBalance(bean.balance)
            SpUser.setGold(bean.gold)
            SpUser.setScore(bean.score)
            SpUser.setVideoCount(bean.videoCount)
            SpUser.setTodayCount(bean.todayCount)
            SpUser.setDoubleRewardCount(bean.doubleRewardCount)
            EventBusHelper.post(MainViewEvent())
            EventBusHelper.post(GetGoldWithdrawCheckCountEvent())
            if (bean.type == 9) {
                if (isDouble) {
                    DialogHelper.show(context, GoldRewardDialog(bean.getGold, bean.rewardGold, gold))
                } else {
                    // Only the first, non-doubled reward raises task progress under key gold, by
                    // one; the doubled follow-up does not count again.
                    SpTask.setTaskPro(gold, SpTask.getTaskPro(gold) + 1)
                    DialogHelper.show(context, GoldRewardDoubleDialog(bean.getGold, bean.rewardGold, 9, false)
                        .setListener(object : GoldRewardDoubleDialog.Listener {
                            // Double runs another reward video whose reward calls addCash with
                            // isDouble true, re-entering this observer on the doubled branch;
                            // nothing plays if AdManage has no instance.
                            override fun onDouble(type: Int, gold: Int) {
                                AdManage.getInstance()?.showRewardVideoAd(context.requireActivity(), object : RewardVideoAdCallBackImpls() {
                                    override fun onReward(swRewardBean: SwRewardBean) {
                                        SpUser.setUserCpm(swRewardBean.cpm)
                                        context.viewModel.addCash(swRewardBean, type, true, gold)
                                    }
                                })
                            }

                            override fun dismiss() {
                            }
                        }))
                }
                return@observe
            }
            if (bean.type == 4) {
                // Restarts the cool-down and refetches the box count, so its observer recomputes
                // the box status.
                SpBox.setBoxCountDown(BOX_COOL_DOWN)
                viewModel.getDailyBoxCount()
            }
            // Every type other than 9 ends here.
            DialogHelper.show(context, DoubleRewardDialog(bean.cash, bean.getGold, bean.integral, bean.rewardGold))
        }
    }
}
