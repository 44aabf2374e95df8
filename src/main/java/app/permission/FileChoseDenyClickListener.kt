/*
 * Cancel-button handler for the upload permission dialog: it dismisses the dialog, then reports
 * false to the owning UploadTask's callback, skipping a null callback.
 */
package app.permission

import android.view.View
import app.ui.dialog.ConfirmDialog

 class FileChoseDenyClickListener: ConfirmDialog.DialogButtonListener {

    private val owner: UploadTask
    val dialog: ConfirmDialog

    constructor(owner: UploadTask, dialog: ConfirmDialog) {
        this.owner = owner
        this.dialog = dialog
    }

    override fun onButtonClick(view: View) {
        dialog.dismiss()

        owner.callback?.onFileChosePermission(false)
    }

}
