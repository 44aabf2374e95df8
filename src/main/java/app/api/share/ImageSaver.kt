package app.api.share

import android.app.Activity
import android.graphics.Bitmap
import app.permission.SaveFilePermissionHelper.SaveFilePermissionCallback
import com.elrotia.library.R
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.FileUtil

/**
 * Saves the bitmap once storage permission is resolved, then reports the result of the save
 * channel (its dialog is closed by the share list).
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
                context.mContext, bitmap,
                "Sample Brand", fileName
            )
            (context.mContext as Activity).runOnUiThread {
                DialogUtil.showShortPromptToast(
                    context.mContext,
                    R.string.save_photo_success
                )
                // Without a callback nothing is reported.
                callback?.apply {
                    // Type 3 reports the image-save channel result.
                    callback.callback(true, 3)
                }

            }
        } else {
            (context.mContext as Activity).runOnUiThread {
                DialogUtil.showShortPromptToast(
                    context.mContext, context.mContext.getString(R.string.lib_share_file_error)
                )
                callback?.apply {
                    // Reports failure with the same channel type 3.
                    callback.callback(false, 3)
                }

            }
        }
    }
}
