/*
 * Builds and sends a WeWork image message for WeWorkShareHandler, which runs it on an IO
 * coroutine. The image comes from the first source present in the model, in the order bytes, local
 * path, URL, bitmap, base64 poster. The last three are turned into bytes by BitmapUtil.bitmapBytes
 * with a size argument of 10 * 1024 * 1024 = 10485760. The message then gets the app package,
 * appId, agentId and app name, and goes out through the handler's api.
 */
package app.api.share

import android.text.TextUtils
import app.api.AppDefaults
import com.elrotia.library.R
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.utils.BitmapUtil
import com.elrotia.library.utils.FileUtil
import com.tencent.wework.api.model.WWMediaImage

open class WeWorkImageTask(
    private val handler: WeWorkShareHandler,
    private val model: ShareModel
) {
    fun run() {
        // 分享图片
        val mediaMessage = WWMediaImage()
        when {
            model.imageData != null -> {
                // byte[]的图片
                mediaMessage.fileData = model.imageData
            }
            !TextUtils.isEmpty(model.imagePath) -> {
                // sd路径图片
                mediaMessage.filePath = model.imagePath
            }
            !TextUtils.isEmpty(model.imageUrl) -> {
                // 网络图片
                val imgByte = BitmapUtil.bitmapBytes(FileUtil.returnBitmap(model.imageUrl), 10 * 1024 * 1024, true)
                mediaMessage.fileData = imgByte
            }
            model.imageBitmap != null -> {
                mediaMessage.fileData = BitmapUtil.bitmapBytes(model.imageBitmap, 10 * 1024 * 1024, true)
            }
            model.posterBase64Img?.isNotBlank() == true -> {
                // Drops everything through the first comma, as ImageShareItem does with the same
                // field.
                val posterBase64Img = model.posterBase64Img!!.substring(
                    model.posterBase64Img!!.indexOf(",") + 1
                )
                mediaMessage.fileData = BitmapUtil.bitmapBytes(
                    BitmapUtil.stringToBitmap(
                        posterBase64Img
                    ), 10 * 1024 * 1024, true
                )
            }
        }
        mediaMessage.appPkg = handler.context.packageName
        mediaMessage.appId = "YOUR_WECHAT_APP_ID"
        mediaMessage.agentId = AppDefaults.appIdValue

        mediaMessage.appName = handler.context?.getString(R.string.app_name)
        handler.api.sendMessage(mediaMessage)
    }
}
