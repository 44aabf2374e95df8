/*
 * Wraps CountDownTimer so the owner gets callbacks through CountDownListener instead of
 * subclassing it. Starting, cancelling and timing come from the base class.
 */
package app.product.tracking

import android.os.CountDownTimer

/**
 * Counts down to the end of the current day part and hands each tick and the end to listener.
 */
class DayPartCountDownTimer(millisInFuture: Long, countDownInterval: Long, private val listener: CountDownListener) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // millisUntilFinished is passed on unchanged.
        listener.onTick(millisUntilFinished)
    }

    override fun onFinish() {
        listener.onFinish()
    }

    interface CountDownListener {
        fun onFinish()
        fun onTick(millisUntilFinished: Long)
    }
}
