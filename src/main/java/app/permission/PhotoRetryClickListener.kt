/*
 * Confirm-button handler for the photo dialog: it dismisses the dialog, then calls
 * PhotoPermission.retryPhotoPermission, which goes straight to the mediator without the 48-hour
 * check.
 */
package app.permission

import android.view.View
import app.ui.dialog.ConfirmDialog

 class PhotoRetryClickListener: ConfirmDialog.DialogButtonListener {

    private val owner: PhotoPermission
    private val dialog: ConfirmDialog

    constructor(owner: PhotoPermission, dialog: ConfirmDialog) {
        this.owner = owner
        this.dialog = dialog
    }

    override fun onButtonClick(view: View) {
        dialog.dismiss()

        PhotoPermission.retryPhotoPermission(owner)
    }

}
