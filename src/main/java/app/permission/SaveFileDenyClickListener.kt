/*
 * Cancel-button handler for a SaveFilePermissionHelper dialog: it dismisses the dialog, then
 * reports false through the helper's callback, skipping a null callback.
 */
package app.permission

import android.view.View
import app.ui.dialog.ConfirmDialog

 class SaveFileDenyClickListener : ConfirmDialog.DialogButtonListener {

     var saveFileOwner: SaveFilePermissionHelper
     var dialog: ConfirmDialog


     constructor(owner: SaveFilePermissionHelper, confirmDialog: ConfirmDialog) {
         this.saveFileOwner = owner
         dialog = confirmDialog
     }


    override fun onButtonClick(view: View) {

        dialog.dismiss()

        saveFileOwner.callback?.onSaveFilePermission(false)
    }

}
