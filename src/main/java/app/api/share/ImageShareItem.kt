/*
 * Shares a ShareModel to a WeChat chat session through the WeChat open SDK. share() first checks
 * that WeChat is installed and stops with a toast if it is not. Otherwise it launches an IO
 * coroutine in which a WeChatShareTask calls shareText, shareImage, shareWebpage or a mini program
 * helper, depending on the share type. Each of the three send methods fills a WXMediaMessage,
 * places it on the one shared request and calls api.sendReq. saveImageToFile is a separate path
 * that writes a bitmap only after SaveFilePermissionHelper reports a result.
 */
package app.api.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import app.api.AppNames
import app.permission.SaveFilePermissionHelper
import com.elrotia.library.R
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.utils.BitmapUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FileUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * 微信分享
 */
class ImageShareItem(val context: Context, shareType: Int): ShareItem(shareType) {

    /**
     * One request object is reused by every send. Its scene is set once in init to a chat session,
     * and each send method overwrites transaction and message just before sendReq.
     */
    val request = SendMessageToWX.Req()

    val api: IWXAPI = WXAPIFactory.createWXAPI(context.applicationContext, AppNames.appName)

    init {
        request.scene = SendMessageToWX.Req.WXSceneSession
    }

    override fun getType(): Int {
        return 0
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.lib_share_wechat)
    }

    override fun getIcon(): Int {
        return R.drawable.lib_share_wechat
    }

    /**
     * The callback is not passed on, so it hears nothing about the result.
     */
    override fun share(model: ShareModel, callback: ShareCallback) {
        share(model)
    }

    override fun share(model: ShareModel) {
        val shareType = shareType
        //先检查微信是否安装，如果未安装，那么不需要继续发送请求
        if (!ExtendUtil.isWeiXinInstalled(context)) {
            DialogUtil.showShortPromptToast(
                context,
                context.getString(
                    R.string.lib_share_not_installed,
                    context.getString(R.string.lib_share_wechat_name)
                )
            )
            return
        }

        // Sending runs on the IO dispatcher because the send methods may build bitmaps through
        // FileUtil.returnBitmap, decode base64 and write files.
        CoroutineScope(Dispatchers.IO).launch {
            object : WeChatShareTask(this@ImageShareItem, shareType, model) {
            }.run()
        }
    }


    fun shareText(model: ShareModel) {
        val textObj = WXTextObject()
        // Cuts title to its first 512 characters on the model itself, so the caller's model shows
        // the shortened value afterwards; e.g. a 600-character title keeps indices 0 to 511.
        if (!TextUtils.isEmpty(model.title) && model.title!!.length > 512) {
            model.title = model.title?.substring(0, 512)
        }
        // Same in-place cut for content at 1024 characters; null or empty content is left
        // untouched.
        if (!TextUtils.isEmpty(model.content) && model.content!!.length > 1024) {
            model.content = model.content?.substring(0, 1024)
        }
        textObj.text = model.content
        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = model.title

        when {
            // A ready bitmap wins over thumbUrl, and bitmapBytes gets 32 * 1024 = 32768 as its
            // size argument; with neither set, no thumbnail is attached.
            model.thumbBitmap != null -> {
                msg.thumbData = BitmapUtil.bitmapBytes(model.thumbBitmap, 32 * 1024, true)
            }
            !TextUtils.isEmpty(model.thumbUrl) -> {
                // 网络图片
                msg.thumbData = BitmapUtil.bitmapBytes(FileUtil.returnBitmap(model.thumbUrl), 32 * 1024, true)
            }
        }
        request.transaction = "text"
        request.message = msg
        api.sendReq(request)
    }

    fun shareImage(model: ShareModel) {
        val imgObj = WXImageObject()
        // Takes the first source present, in the order bytes, local path, URL, bitmap, base64
        // poster. Bytes and a path are used as they are; the other three are saved as a JPEG and
        // sent by the URI from FileUtil.getFileUri.
        when {
            model.imageData != null -> {
                imgObj.imageData = model.imageData
            }
            !TextUtils.isEmpty(model.imagePath) -> {
                imgObj.imagePath = model.imagePath
            }
            !TextUtils.isEmpty(model.imageUrl) -> {
                // 网络图片
                val bitmap = FileUtil.returnBitmap(model.imageUrl)
                // The folder is cacheDir/shareData/ and the file name is the current time in
                // milliseconds plus .jpg; the same name then builds the URI.
                val fileDir = context?.cacheDir?.absolutePath + File.separator + "shareData" + File.separator
                val fileName = System.currentTimeMillis().toString() + ".jpg"
                bitmap?.let { FileUtil.saveBitmapToFile(it, File(fileDir), fileName) }
                imgObj.imagePath = FileUtil.getFileUri(context, File(fileDir + fileName))
            }
            model.imageBitmap != null -> {
                val fileDir = context?.cacheDir?.absolutePath + File.separator + "shareData" + File.separator
                val fileName = System.currentTimeMillis().toString() + ".jpg"
                model.imageBitmap?.let { FileUtil.saveBitmapToFile(it, File(fileDir), fileName) }
                imgObj.imagePath = FileUtil.getFileUri(context, File(fileDir + fileName))
            }
            model.posterBase64Img?.isNotBlank() == true -> {
                // Accepts a data URI or bare base64 by dropping everything through the first
                // comma, e.g. data:image/png;base64,ABCD becomes ABCD; with no comma, indexOf
                // gives -1 and substring(0) keeps the whole string.
                val posterBase64Img = model.posterBase64Img!!.substring(
                    model.posterBase64Img!!.indexOf(",") + 1
                )
                val bitmap = BitmapUtil.stringToBitmap(posterBase64Img)
                val fileDir = context?.cacheDir?.absolutePath + File.separator + "shareData" + File.separator
                val fileName = System.currentTimeMillis().toString() + ".jpg"
                bitmap?.let { FileUtil.saveBitmapToFile(it, File(fileDir), fileName) }
                imgObj.imagePath = FileUtil.getFileUri(context, File(fileDir + fileName))
            }
        }

        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        request.transaction = "img"
        request.message = msg
        api.sendReq(request)
    }

    /**
     * Sends a link card with url as the page and title and content as title and description. Both
     * are trimmed on the model by shareText's 512 and 1024 limits, and the same optional thumbnail
     * is added.
     */
    fun shareWebpage(model: ShareModel) {
        val webPage = WXWebpageObject()
        if (!TextUtils.isEmpty(model.title) && model.title!!.length > 512) {
            model.title = model.title?.substring(0, 512)
        }
        if (!TextUtils.isEmpty(model.content) && model.content!!.length > 1024) {
            model.content = model.content?.substring(0, 1024)
        }
        webPage.webpageUrl = model.url
        val msg = WXMediaMessage(webPage)
        msg.title = model.title
        msg.description = model.content

        when {
            model.thumbBitmap != null -> {
                msg.thumbData = BitmapUtil.bitmapBytes(model.thumbBitmap, 32 * 1024, true)
            }
            !TextUtils.isEmpty(model.thumbUrl) -> {
                // 网络图片
                msg.thumbData = BitmapUtil.bitmapBytes(FileUtil.returnBitmap(model.thumbUrl), 32 * 1024, true)
            }
        }
        request.transaction = "web"
        request.message = msg
        api.sendReq(request)
    }


    /**
     * 保存图片到文件
     */
    fun saveImageToFile(context: Context, bitmap: Bitmap?, fileDir: File, fileName: String) {
        // Stops unless the context is an Activity and a bitmap is given; the Activity check is
        // what makes the cast in SaveFileCallback hold.
        if (context !is Activity || bitmap == null) {
            return
        } else {
            SaveFilePermissionHelper(
                context,
                SaveFileCallback(
                    bitmap,
                    fileDir,
                    fileName,
                    context
                )
            ).checkSaveFilePermission()
        }
    }


    /**
     * 保存文件权限回调
     */
    class SaveFileCallback(
        private val bitmap: android.graphics.Bitmap,
        private val file: File,
        private val fileName: String,
        private val context: Context
    ): SaveFilePermissionHelper.SaveFilePermissionCallback {
        /**
         * Only true saves; false or null does nothing. The toast goes through runOnUiThread so it
         * shows on the main thread, while the file write runs on whichever thread delivers the
         * callback.
         */
        override fun onSaveFilePermission(b: Boolean?) {
            if (b == true) {
                FileUtil.saveBitmapToFile(bitmap, file, fileName)
                (context as Activity).runOnUiThread {
                    DialogUtil.showShortPromptToast(
                        context,
                        context.getString(R.string.lib_share_save_success)
                    )
                }
            }
        }
    }
}
