package app.api.share

import android.app.Activity
import android.graphics.Bitmap
import app.permission.SaveFilePermissionCallback
import com.elrotia.library.R
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.FileUtil

/**
 * Saves the bitmap once storage permission is resolved. context is the CopyShareItem whose dialog
 * gets dismissed afterwards.
 */
class ImageSaver(
    val context: CopyShareItem,
    val bitmap: Bitmap,
    val fileName: String,
    val callback: ShareCallback?
) :

    SaveFilePermissionCallback {

    /**
     * Only an explicit true counts as granted, so null is treated as denied.
     */
    override fun onSaveFilePermission(hasPermission: Boolean?) {
        if (hasPermission == true) {

            // The gallery save runs on the calling thread, and only the UI feedback is posted to
            // the main thread.
            FileUtil.saveImageToGallery(
                context.context, bitmap,
                "Sample Brand", fileName
            )
            (context.context as Activity).runOnUiThread {
                DialogUtil.showShortPromptToast(
                    context.context,
                    R.string.save_photo_success
                )
                // Without a callback, the item is not dismissed and nothing is reported.
                callback?.apply {
                    context.dismiss()
                    // Type 3 reports the image-save channel result.
                    callback.callback(true, 3)
                }

            }
        } else {
            (context.context as Activity).runOnUiThread {
                DialogUtil.showShortPromptToast(
                    context.context, context.context.getString(R.string.lib_share_file_error)
                )
                callback?.apply {
                    context.dismiss()
                    // Reports failure with the same channel type 3.
                    callback.callback(false, 3)
                }

            }
        }
    }
}
