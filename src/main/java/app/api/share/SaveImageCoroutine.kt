/*
 * Loads a bitmap from the first ShareModel source that is present, in the order imageUrl,
 * imageData bytes, imagePath, imageBitmap, then posterBase64Img. If a bitmap results and the
 * context is an Activity, it switches to the UI thread. There it builds an ImageSaver and passes
 * it to SaveFilePermissionHelper, which checks the save permission. If no bitmap results, the
 * callback gets false and the channel type on the main thread. Any exception shows a failure toast
 * and also reports false.
 */
package app.api.share

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import app.permission.SaveFilePermissionHelper
import com.elrotia.library.R
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.utils.BitmapUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.FileUtil
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveImageCoroutine(
    private val channel: CopyShareItem,
    private val model: ShareModel,
    private val bitmapRef: Ref.ObjectRef<Bitmap?>,
    private val callback: ShareCallback?
) {
    suspend fun execute() {
        try {
            val imageData = model.imageData
            // Only the first source that is present is used; a model with both imageUrl and
            // imageData loads from the URL and ignores the bytes.
            if (!TextUtils.isEmpty(model.imageUrl)) {
                bitmapRef.element = FileUtil.returnBitmap(model.imageUrl)
            } else if (imageData != null) {
                bitmapRef.element = BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
            } else if (model.imagePath != null) {
                bitmapRef.element = BitmapFactory.decodeFile(model.imagePath)
            } else if (model.imageBitmap != null) {
                bitmapRef.element = model.imageBitmap!!
            } else {
                val posterBase64Img  = model.posterBase64Img
                // A null or blank string leaves the holder empty, which leads to the false
                // callback below.
                if (posterBase64Img?.isNullOrBlank() == false) {
                    // Strip the data URI prefix up to the first comma
                    val base64Data = posterBase64Img.substring(posterBase64Img.indexOf(",") + 1)
                    bitmapRef.element = BitmapUtil.stringToBitmap(base64Data)
                }
            }
            if (bitmapRef.element != null) {
                val cxt = channel.mContext
                if (cxt is Activity) {

                    cxt.runOnUiThread {
                        // The bitmap is read again from the holder inside the runnable, and that
                        // value is what ImageSaver receives.
                        val bitmap = bitmapRef.element

                        if (cxt is Activity && bitmap != null) {
                            // The image name is a millisecond timestamp, so two saves in the same
                            // millisecond get the same name.
                            val imageName = System.currentTimeMillis().toString()
                            val callback = ImageSaver(
                                channel,
                                bitmap,
                                imageName,
                                callback
                            )
                            val helper = SaveFilePermissionHelper(cxt, callback)
                            helper.checkSaveFilePermission()
                        }
                    }
                }
            }else{
                // This switches to Main so the failure callback runs on the UI thread, like the
                // success path does.
                withContext(Dispatchers.Main) {
                    callback?.callback(false, channel.getType())
                }
            }


        } catch (e: Exception) {
            // Failures from any loader arrive here; the toast and the callback both run on the
            // main thread.
            withContext(Dispatchers.Main) {

                DialogUtil.showShortPromptToast(channel.mContext, R.string.save_photo_fail)
                callback?.callback(false, channel.getType())
            }
        }
    }
}
