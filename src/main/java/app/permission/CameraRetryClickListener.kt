/*
 * Confirm-button handler for the camera dialog: it dismisses the dialog, then calls
 * CameraPermissionRequest.checkCameraPermission, so the mediator asks for CAMERA and the owner's
 * callback receives that result.
 */
package app.permission

import android.view.View
import app.ui.dialog.ConfirmDialog

 class CameraRetryClickListener : ConfirmDialog.DialogButtonListener {

    var owner: CameraPermissionRequest
    private val dialog: ConfirmDialog

    constructor(owner: CameraPermissionRequest, confirmDialog: ConfirmDialog) {
        this.owner = owner
        this.dialog = confirmDialog
    }


    override fun onButtonClick(view: View) {
        dialog.dismiss()

        CameraPermissionRequest.checkCameraPermission(owner)
    }
}
