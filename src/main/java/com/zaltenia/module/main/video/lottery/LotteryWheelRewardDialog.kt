/*
 * Dialog showing a lottery prize line chosen from a numeric type string and a value, closed by the
 * confirm button.
 */
package com.zaltenia.module.main.video.lottery

import android.view.View
import android.widget.TextView

import com.zaltenia.base.BaseDialogFragment
import com.zaltenia.widget.OnFastClickListener

import sw.app.R

class LotteryWheelRewardDialog(val type: String, val value: Float) : BaseDialogFragment() {
    override fun getLayout(): Int = R.layout.dialog_lottery_wheel_reward

    override fun initView() {
        // Parsed via Float so "-2.0" also maps to -2; -2 keeps the fractional value, other types
        // truncate it, e.g. 3.7 shows 3.
        view?.findViewById<TextView>(R.id.tv_reward)?.text = when (type.toFloat().toInt()) {
            -1 -> "+${value.toInt()}钻石"
            -2 -> "+${value}元"
            else -> "+${value.toInt()}元宝"
        }
    }

    override fun initListener() {
        view?.findViewById<View>(R.id.tv_confirm)?.setOnClickListener(object : OnFastClickListener() {
            override fun onViewClick(view: View) {
                dismissAllowingStateLoss()
            }
        })
    }

    override fun initResponseListener() {
    }
}
