/*
 * Confirm-button handler for the calendar dialog: it dismisses the dialog, then asks
 * PermissionMediator again through CalendarPermission.checkCalendarPermission, so the owner's
 * callback receives the mediator's result.
 */
package app.permission

import android.view.View
import app.ui.dialog.ConfirmDialog

 class CalendarRetryClickListener : ConfirmDialog.DialogButtonListener {

    private val dialog: ConfirmDialog
    private val owner: CalendarPermission

     constructor(owner: CalendarPermission, confirmDialog: ConfirmDialog) {
         this.owner = owner
         dialog = confirmDialog
     }


    override fun onButtonClick(view: View) {
        dialog.dismiss()

        CalendarPermission.checkCalendarPermission(owner)
    }
}
