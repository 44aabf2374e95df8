/*
 * Cancel-button handler for the camera explanation dialog: it dismisses the dialog, then reports
 * false to the owning CameraPermissionRequest's callback, skipping a null callback.
 */
package app.permission

import android.view.View
import app.ui.dialog.ConfirmDialog

 class CameraDenyClickListener : ConfirmDialog.DialogButtonListener {

    val owner: CameraPermissionRequest
    private val dialog: ConfirmDialog

    constructor(owner: CameraPermissionRequest, confirmDialog: ConfirmDialog) {
        this.owner = owner
        this.dialog = confirmDialog
    }

    override fun onButtonClick(view: View) {
        dialog.dismiss()

        owner.callback?.onCameraPermission(false)
    }

}
