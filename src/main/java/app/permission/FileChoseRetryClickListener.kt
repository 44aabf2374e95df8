/*
 * Confirm-button handler for the upload permission dialog: it dismisses the dialog, then runs
 * UploadTask.retryFilePermission, which asks the mediator for the full permission set.
 */
package app.permission

import android.view.View
import app.ui.dialog.ConfirmDialog

 class FileChoseRetryClickListener: ConfirmDialog.DialogButtonListener {

    private val owner: UploadTask
    private val dialog: ConfirmDialog

    constructor(owner: UploadTask, dialog: ConfirmDialog) {
        this.owner = owner
        this.dialog = dialog
    }

    override fun onButtonClick(view: View) {
        dialog.dismiss()
        UploadTask.retryFilePermission(owner)
    }

}
