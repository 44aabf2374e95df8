/*
 * Countdown for the reminder popup: each tick lowers its seconds left and redraws the tip, and
 * finishing dismisses the popup.
 */
package app.order.dialog

import android.os.CountDownTimer

class ReminderCountDownTimer(private val owner: ReminderPopup, millisInFuture: Long, countDownInterval: Long)
    : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        owner.dismiss()
    }

    override fun onTick(millisUntilFinished: Long) {
        owner.secondsLeft--
        owner.updateTips()
    }
}
