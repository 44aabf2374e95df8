package app.permission

import android.view.View
import app.ui.dialog.ConfirmDialog

 class PhotoDenyClickListener: ConfirmDialog.DialogButtonListener {

    private val owner: PhotoPermission
    private val dialog: ConfirmDialog

    constructor(owner: PhotoPermission, dialog: ConfirmDialog) {
        this.owner = owner
        this.dialog = dialog
    }

    /**
     * Cancel: closes the dialog and reports false. A null callback is skipped.
     */
    override fun onButtonClick(view: View) {
        dialog.dismiss()

        owner.callback?.onPhotoPermission(false)
    }

}
