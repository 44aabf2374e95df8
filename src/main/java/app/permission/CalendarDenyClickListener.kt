/*
 * Cancel-button handler for the calendar explanation dialog: it dismisses the dialog, then reports
 * false to the owning CalendarPermission's callback, skipping a null callback.
 */
package app.permission

import android.view.View
import app.ui.dialog.ConfirmDialog

 class CalendarDenyClickListener : ConfirmDialog.DialogButtonListener {

    private val dialog: ConfirmDialog
    val owner: CalendarPermission

     constructor(owner: CalendarPermission, confirmDialog: ConfirmDialog) {
         this.owner = owner
         dialog = confirmDialog
     }

    override fun onButtonClick(view: View) {
        dialog.dismiss()

        owner.callback?.onCalendarPermission(false)
    }

}
