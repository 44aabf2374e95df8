/*
 * Builds and shows the photo explanation dialog for PhotoPermission on the UI thread.
 * PhotoDenyClickListener reports false, and PhotoRetryClickListener requests the permissions
 * again.
 */
package app.permission

import com.elrotia.library.R
import com.elrotia.library.utils.SharedPreferenceUtil
import app.ui.dialog.ConfirmDialog

 class PhotoDialogRunnable: Runnable {

    private val owner: PhotoPermission

    constructor(owner: PhotoPermission) {
        this.owner = owner
    }

    override fun run() {
        val activity = owner.activity
        if (activity != null) {
            val dialog = ConfirmDialog(activity)

            dialog.showMessage(
                    owner.context.getString(R.string.photo_dialog_title),
                    owner.context.getString(R.string.grant_permission_file_and_camera),
                    owner.context.getString(R.string.dialog_cancel),
                    owner.context.getString(R.string.dialog_confirm),
                    PhotoDenyClickListener(owner, dialog),
                    PhotoRetryClickListener(owner, dialog)
            )

            // Stores the time under the same key that checkPhotoPermission reads, so for the next
            // 48 hours checks report false instead of showing the dialog; a finishing or destroyed
            // activity gets neither the time nor the dialog.
            if (!activity.isFinishing && !activity.isDestroyed) {
                SharedPreferenceUtil.setSharedPreferences(owner.context, "sp_key_permission_file_chose_and_camera_dialog", System.currentTimeMillis())
                dialog.show()
            }
        }
    }

}
