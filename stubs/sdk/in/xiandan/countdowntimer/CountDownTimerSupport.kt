// Stand-in for the CountDownTimerSupport library: a countdown over android.os.CountDownTimer.
package `in`.xiandan.countdowntimer

import android.os.CountDownTimer

class CountDownTimerSupport(private val millisInFuture: Long, private val countDownInterval: Long) {
    private var listener: OnCountDownTimerListener? = null
    private var timer: CountDownTimer? = null

    fun setOnCountDownTimerListener(listener: OnCountDownTimerListener) {
        this.listener = listener
    }

    fun start() {
        timer?.cancel()
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                listener?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                timer = null
                listener?.onFinish()
            }
        }.start()
    }

    fun stop() {
        if (timer != null) {
            timer?.cancel()
            timer = null
            listener?.onCancel()
        }
    }
}
