/*
 * Handles clicks on the top area of the video fragment. The constructor registers this one
 * OnFastClickListener on six views, and onViewClick dispatches on the view id. Withdraw clicks
 * first require login, then open a tip dialog or switch the main tab. The slot and box clicks
 * delegate to the fragment's checkLottery and checkBox, the diamond click switches tab, and the
 * barrage button toggles the barrage view. Balances and task progress are read fresh from the
 * cache objects on every click.
 */
package com.zaltenia.module.main.video.helper

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View

import com.zaltenia.advertisement.AdManage
import com.zaltenia.event.EventBusHelper
import com.zaltenia.event.SwitchMainTabEvent
import com.zaltenia.module.login.LoginActivity
import com.zaltenia.module.main.cash.cache.SpGoldList
import com.zaltenia.module.main.cash.dialog.GoldWithDrawTipDialog
import com.zaltenia.module.main.cash.dialog.RedPacketWithDrawTipDialog
import com.zaltenia.module.main.task.cache.SpTask
import com.zaltenia.module.main.video.fragment.VideoTopFragment
import com.zaltenia.utils.DialogHelper
import com.zaltenia.widget.OnFastClickListener
import com.silas.toast.ToastUtil
import com.sw.basiclib.cache.user.SpUser

import java.math.BigDecimal

import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus

import sw.app.R
import sw.app.databinding.FragmentVideoTopBinding

/**
 * Because registration happens in init, constructing the helper wires all six clicks, so the
 * binding must already be inflated at that point.
 */
class VideoTopListenerHelper(var context: VideoTopFragment, var binding: FragmentVideoTopBinding): OnFastClickListener() {
    init {
        binding.layoutTop.tvRedWithdraw.setOnClickListener(this)
        binding.ivSlot.setOnClickListener(this)
        binding.svgaDiamond.setOnClickListener(this)
        binding.svgaBox.setOnClickListener(this)
        binding.layoutTop.tvGoldWithdraw.setOnClickListener(this)
        binding.ivDanmu.setOnClickListener(this)
    }

    override fun onViewClick(view: View) {
        when(view.id) {
            // 红包提现
            R.id.tv_red_withdraw -> {
                // Logged-in users get the red-packet tip dialog, built from the wanted count for
                // this fragment's context. Everyone else is sent to LoginActivity.
                if (SpUser.checkLogin()) {
                    DialogHelper.show(context, RedPacketWithDrawTipDialog(VideoTopPopupWindowHelper.redWantCount(context.requireContext())))
                } else {
                    context.startActivity(LoginActivity::class.java)
                }
            }
            // 金币提现
            R.id.tv_gold_withdraw -> {
                if (!SpUser.checkLogin()) {
                    context.startActivity(LoginActivity::class.java)
                    return
                }

                // With no tier data the click ends here and nothing is shown.
                if (SpGoldList.getItemTime() == null) {
                    return
                }

                // 只处理第一个仍有剩余次数的档位
                for (item in SpGoldList.getItemTime()?.list!!) {
                    if (item.frequency > 0) {
                        // The tier amount is converted to gold at 10000 gold per unit, rounded to
                        // whole gold. Example: amount 0.5 needs 5000 gold, so a user with 5000 or
                        // more gold is sent to tab 3. A user with 4000 gold gets the shortfall
                        // dialog instead.
                        if ((item.amount * 10000).roundToInt() - SpUser.getGold() <= 0) {
                            // With enough gold, the main screen is asked to switch to tab 3
                            // instead of showing a dialog.
                            EventBus.getDefault().post(SwitchMainTabEvent(3, -1))
                        } else {
                            DialogHelper.show(
                                context,
                                GoldWithDrawTipDialog(
                                    SpannedString(SpannableStringBuilder().apply {
                                        // The message is built in pieces so the amount and the
                                        // shortfall can each be coloured. Each start index is
                                        // taken before its text is appended, and the span runs to
                                        // the new length.
                                        append("提现需要")
                                        val amountStart = length
                                        append(item.amount.toString())
                                        setSpan(ForegroundColorSpan(context.resources.getColor(R.color.red_f84900)), amountStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                        append("元,您的余额不足\n还差")
                                        val diffStart = length
                                        // The shortfall is item.amount minus
                                        // VideoHelper.getGoldMoney(), computed through BigDecimal
                                        // and then turned into a Float, which drops the long
                                        // binary tail. An amount of 0.5 against 0.4 therefore
                                        // shows 0.1.
                                        append(BigDecimal(item.amount).subtract(BigDecimal(VideoHelper.getGoldMoney())).toFloat().toString())
                                        setSpan(ForegroundColorSpan(context.resources.getColor(R.color.red_f84900)), diffStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                        append("元,继续加油吧~")
                                    }))
                                    .setListener(object : GoldWithDrawTipDialog.Listener {
                                        // Tasks -1, 0 and 1 are tried in that order. The first
                                        // whose progress is below its max gets a reward video with
                                        // the matching callback. The toast appears only when all
                                        // three are full.
                                        override fun getGold() {
                                            if (SpTask.getTaskPro(-1) < SpTask.getTaskMax(-1)) {
                                                AdManage.getInstance()?.showRewardVideoAd(context.requireActivity(), GoldRewardCallBack(this@VideoTopListenerHelper))
                                            } else if (SpTask.getTaskPro(0) < SpTask.getTaskMax(0)) {
                                                AdManage.getInstance()?.showRewardVideoAd(context.requireActivity(), DailyRewardCallBack(this@VideoTopListenerHelper))
                                            } else if (SpTask.getTaskPro(1) < SpTask.getTaskMax(1)) {
                                                AdManage.getInstance()?.showRewardVideoAd(context.requireActivity(), ExtraRewardCallBack(this@VideoTopListenerHelper))
                                            } else {
                                                ToastUtil.showAtCenter("今日任务总数已达上限，请明日再来吧~")
                                            }
                                        }
                                    })
                            )
                        }
                        return
                    }
                }
            }

            // 老虎机
            R.id.iv_slot -> {
                context.checkLottery()
            }

            R.id.svga_diamond -> {
                // Sends the same event type that the gold branch sends for tab 3, here for tab 1
                // with -1 as the second argument.
                EventBusHelper.post(SwitchMainTabEvent(1, -1))
            }

            // 宝箱
            R.id.svga_box -> {
                context.checkBox()
            }

            // 弹幕
            R.id.iv_danmu -> {
                // The button's selected state alone drives barrage visibility. Each click flips
                // it; selected shows the barrage view and unselected hides it.
                view.isSelected = !view.isSelected
                if (view.isSelected) {
                    binding.barrageView.visibility = View.VISIBLE
                } else {
                    binding.barrageView.visibility = View.GONE
                }
            }
        }
    }
}
