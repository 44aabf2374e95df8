/*
 * Stops and clears the reminder popup's countdown whenever the popup is dismissed.
 */
package app.order.dialog

import android.widget.PopupWindow

class PopupDismissListener(private val owner: ReminderPopup) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        owner.countDownTimer?.cancel()
        owner.countDownTimer = null
    }
}
