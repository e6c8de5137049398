// Stand-in for the CountDownTimerSupport library: a pausable countdown over android.os.CountDownTimer.
package `in`.xiandan.countdowntimer

import android.os.CountDownTimer

class CountDownTimerSupport(private var millisInFuture: Long, private val countDownInterval: Long) {
    private var listener: OnCountDownTimerListener? = null
    private var timer: CountDownTimer? = null

    fun setOnCountDownTimerListener(listener: OnCountDownTimerListener) {
        this.listener = listener
    }

    fun start() {
        timer?.cancel()
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                millisInFuture = millisUntilFinished
                listener?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                millisInFuture = 0
                timer = null
                listener?.onFinish()
            }
        }.start()
    }

    fun pause() {
        timer?.cancel()
        timer = null
    }

    fun resume() {
        if (timer == null && millisInFuture > 0) start()
    }

    fun stop() {
        if (timer != null) {
            pause()
            listener?.onCancel()
        }
    }
}
