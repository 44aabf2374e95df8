/*
 * Confirm-button handler for a SaveFilePermissionHelper dialog: it dismisses the dialog first,
 * then passes the helper to SaveFilePermissionHelper.onSaveFileDialogConfirmed.
 */
package app.permission

import android.view.View
import app.ui.dialog.ConfirmDialog

 class SaveFileRetryClickListener : ConfirmDialog.DialogButtonListener {

    private var dialog: ConfirmDialog
    var saveFileOwner: SaveFilePermissionHelper


     constructor(owner: SaveFilePermissionHelper, confirmDialog: ConfirmDialog) {
         this.saveFileOwner = owner
         dialog = confirmDialog
     }


    override fun onButtonClick(view: View) {
        dialog.dismiss()

        SaveFilePermissionHelper.onSaveFileDialogConfirmed(saveFileOwner)
    }

}
