/*
 * Shows a dialog that cannot be cancelled by back press or outside touch, telling the user how far
 * their gold balance is from a limit taken from the cached gold list, with an info-flow ad and an
 * optional 11-second countdown. initView reads the limit and money amount, builds styled tip text
 * and a clamped max count, and hides the countdown area when the pool flag is off. initListener
 * wires the confirm and close buttons and starts the timer only when that flag is on. The caller
 * passes a SingleListener through setListener to hear about confirm, and the timer is stopped when
 * the view is destroyed.
 */
package com.zaltenia.module.main.task.dialog

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zaltenia.advertisement.InfoFlowAdHelper
import com.zaltenia.base.BaseDialogFragment
import com.zaltenia.interface_.SingleListener
import com.zaltenia.module.main.cash.cache.SpGoldList
import com.zaltenia.widget.OnFastClickListener
import com.sw.basiclib.cache.user.SpUser

import `in`.xiandan.countdowntimer.CountDownTimerSupport
import `in`.xiandan.countdowntimer.OnCountDownTimerListener

import kotlin.math.roundToInt

import sw.app.R

class GoldCashAlertDialog : BaseDialogFragment() {
  private var tvTip: TextView? = null
  private var ivClose: ImageView? = null
  private var rlConfirm: RelativeLayout? = null
  private var tvMaxCount: TextView? = null
  private var tvTime: TextView? = null

  private var clRewardCountDown: ConstraintLayout? = null
  private var flAd: FrameLayout? = null

  /**
   * Amount of the first cached gold-list item with a positive frequency, or 0.3 when there is
   * none; shown as the money figure in the tip.
   */
  private var nowMoney = 0.0
  /**
   * The same amount scaled by 10000 and rounded, or 3000 by default; the gold balance is compared
   * against it.
   */
  private var limit = 0

  override fun getLayout(): Int = R.layout.dialog_gold_cash_alert

  override fun getCanBack(): Boolean = false

  override fun initView() {
    tvTip = view?.findViewById<TextView>(R.id.tv_tip)
    ivClose = view?.findViewById<ImageView>(R.id.iv_close)
    rlConfirm = view?.findViewById<RelativeLayout>(R.id.rl_confirm)
    tvMaxCount = view?.findViewById<TextView>(R.id.tv_max_count)
    tvTime = view?.findViewById<TextView>(R.id.tv_count_time_title)
    clRewardCountDown = view?.findViewById<ConstraintLayout>(R.id.cl_reward_count_down)
    flAd = view?.findViewById(R.id.fl_ad)
    InfoFlowAdHelper.initAd(requireActivity(), flAd)

    // Both lookups scan the cached list the same way, so limit and nowMoney describe the same
    // item, e.g. amount 0.5 gives limit 5000.
    limit = getLimit()
    nowMoney = getNowMoney()

    // Below the limit, the tip names the money and the remaining gold gap; at or above it, only
    // the money is named.
    if (SpUser.getGold() < limit) {
      tvTip?.let {
        val tipSpannable = SpannableStringBuilder()

        tipSpannable.append("离提现")

        // Each segment saves the length before appending, so its spans cover exactly the appended
        // text: the number is red, bold and 1.2x, and its unit is 0.8x.
        val tipStartIndex = tipSpannable.length
        tipSpannable.append("$nowMoney")
        tipSpannable.setSpan(
          ForegroundColorSpan(requireActivity().resources.getColor(R.color.red_f84900)),
          tipStartIndex, tipSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tipSpannable.setSpan(
          StyleSpan(Typeface.BOLD),
          tipStartIndex, tipSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tipSpannable.setSpan(
          RelativeSizeSpan(1.2f),
          tipStartIndex, tipSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        val tipUnitIndex = tipSpannable.length
        tipSpannable.append("元")
        tipSpannable.setSpan(
          RelativeSizeSpan(0.8f),
          tipUnitIndex, tipSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        tipSpannable.append("，仅差")

        val tipCountIndex = tipSpannable.length
        // Always positive here because this branch runs only when gold is below limit, e.g. limit
        // 3000 and gold 2600 give 400.
        tipSpannable.append("${limit - SpUser.getGold()}")
        tipSpannable.setSpan(
          ForegroundColorSpan(requireActivity().resources.getColor(R.color.red_f84900)),
          tipCountIndex, tipSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        tipSpannable.setSpan(
          StyleSpan(Typeface.BOLD),
          tipCountIndex, tipSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        tipSpannable.setSpan(
          RelativeSizeSpan(1.2f),
          tipCountIndex, tipSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        val tipGoldUnitIndex = tipSpannable.length
        tipSpannable.append("元宝")
        tipSpannable.setSpan(
          RelativeSizeSpan(0.8f),
          tipGoldUnitIndex, tipSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        it.text = SpannedString(tipSpannable)
      }
      tvMaxCount?.let {
        // Twice the gap plus 1000, clamped to 1000..2000: a gap of 400 shows 1800, and a gap of
        // 700 gives 2400 and shows 2000.
        val max = (limit - SpUser.getGold()) * 2 + 1000

        it.text = if (max > 2000) {
          "2000"
        } else if (max in 1000..2000) {
          "$max"
        } else {
          "1000"
        }
      }
    } else {
      tvTip?.let {
        val tipSpannable = SpannableStringBuilder()

        tipSpannable.append("可以提现")

        val tipStartIndex = tipSpannable.length
        tipSpannable.append("$nowMoney")
        tipSpannable.setSpan(
          ForegroundColorSpan(requireActivity().resources.getColor(R.color.red_f84900)),
          tipStartIndex, tipSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tipSpannable.setSpan(
          StyleSpan(Typeface.BOLD),
          tipStartIndex, tipSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tipSpannable.setSpan(
          RelativeSizeSpan(1.2f),
          tipStartIndex, tipSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        val tipUnitIndex = tipSpannable.length
        tipSpannable.append("元")
        tipSpannable.setSpan(
          RelativeSizeSpan(0.8f),
          tipUnitIndex, tipSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        it.text = SpannedString(tipSpannable)
      }
      tvMaxCount?.let {
        // Here gold is at or above limit, so max is at most 1000 and the text always comes out as
        // 1000.
        val max = (limit - SpUser.getGold()) * 2 + 1000

        it.text = if (max > 2000) {
          "2000"
        } else if (max in 1000..2000) {
          "$max"
        } else {
          "1000"
        }
      }
    }


    // Without the pool flag, the countdown area is hidden, and initListener also leaves the timer
    // unstarted.
    if (!SpUser.getPool()) {
      clRewardCountDown?.visibility = View.GONE
    }
  }

  override fun initListener() {
    rlConfirm?.setOnClickListener(object : OnFastClickListener() {
      override fun onViewClick(v: View) {
        // The listener is optional; when none was set, the button only dismisses the dialog.
        listener?.onConfirm()
        dismissAllowingStateLoss()
      }
    })

    ivClose?.setOnClickListener(object : OnFastClickListener() {
      override fun onViewClick(v: View) {
        dismissAllowingStateLoss()
      }
    })

    val countDownListener = object : OnCountDownTimerListener {
      override fun onTick(millisUntilFinished: Long) {
        tvTime?.let {
          val countDownSpannable = SpannableStringBuilder()

          val tipFirstIndex = countDownSpannable.length
          // Shows the whole seconds left minus one, e.g. 5400 ms left shows 4.
          countDownSpannable.append("${(millisUntilFinished / 1000).toInt() - 1}")
          countDownSpannable.setSpan(
            ForegroundColorSpan(requireActivity().resources.getColor(R.color.red_f84900)),
            tipFirstIndex, countDownSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
          )
          countDownSpannable.setSpan(
            RelativeSizeSpan(1.0f),
            tipFirstIndex, countDownSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
          )
          val tipSecondCountDownIndex = countDownSpannable.length
          countDownSpannable.append("秒内领取可以获得官方补贴")
          countDownSpannable.setSpan(
            RelativeSizeSpan(1.0f),
            tipSecondCountDownIndex, countDownSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
          )

          it.text = SpannedString(countDownSpannable)
        }
      }

      // When the countdown runs out, the area is hidden, leaving the same layout as when the pool
      // flag is off.
      override fun onFinish() {
        clRewardCountDown?.visibility = View.GONE
      }

      override fun onCancel() {

      }
    }
    timerSupport.setOnCountDownTimerListener(countDownListener)
    if (SpUser.getPool()) {
      timerSupport.start()
    }
  }

  private var listener: SingleListener? = null

  /**
   * Returns this, so the call can be chained while the dialog is built.
   */
  fun setListener(listener: SingleListener): GoldCashAlertDialog {
    this.listener = listener
    return this
  }

  /**
   * Runs 11000 ms in total and ticks every 1000 ms; it is created with the instance, so it already
   * exists when initListener attaches the listener and starts it.
   */
  private val timerSupport = CountDownTimerSupport(11000L, 1000L)

  override fun onDestroyView() {
    super.onDestroyView()
    // Stopping here keeps onTick and onFinish from writing into views after the view has been
    // destroyed.
    timerSupport.stop()
  }

  /**
   * Returns the first item with a frequency above zero, scaled by 10000 and rounded (e.g. 0.3
   * becomes 3000); the 3000 fallback matches the 0.3 default of getNowMoney.
   */
  private fun getLimit(): Int {
    if (SpGoldList.getItemTime() != null) {
      val list = SpGoldList.getItemTime()?.list!!
      list.forEach {
        if (it.frequency > 0) {
          return (it.amount * 10000).roundToInt()
        }
      }
    }
    return 3000
  }

  /**
   * Uses the same first-positive-frequency rule as getLimit, but returns the raw amount for
   * display.
   */
  private fun getNowMoney(): Double {
    if (SpGoldList.getItemTime() != null) {
      val list = SpGoldList.getItemTime()?.list!!
      list.forEach {
        if (it.frequency > 0) {
          return it.amount
        }
      }
    }
    return 0.3
  }

  override fun setCanceledOnTouchOutside(): Boolean {
    return false
  }

  override fun setCancelable(): Boolean {
    return false
  }

  /**
   * Passes a width factor of 0.85 to the base dialog.
   */
  override fun setWidth(): Float {
    return 0.85f
  }

  override fun initResponseListener() {
  }
}
