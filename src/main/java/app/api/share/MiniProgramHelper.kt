/*
 * Sends mini-program requests through a fresh API object made from the application context and
 * AppNames.appName. shareMiniProgram builds the card on an IO coroutine and uses compressBitmap to
 * fit its thumbnail. openMiniProgram sends its launch request at once and returns whether it was
 * accepted.
 */
package app.api.share

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import app.api.AppNames
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.utils.FileUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream

/**
 * 小程序：分享与打开
 */
object MiniProgramHelper {

    /**
     * JPEG bytes of the bitmap, the quality lowered in steps of 10 until they fit maxBytes (or the
     * quality reaches 10).
     */
    @JvmStatic
    fun compressBitmap(bitmap: Bitmap, maxBytes: Int): ByteArray {
        val out = ByteArrayOutputStream()
        var quality = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        // The loop stops at quality 10 even while still over maxBytes, so the result can exceed
        // it; at most ten compressions run in all.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10
            // Reset so each attempt replaces the last one instead of appending to it.
            out.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        return out.toByteArray()
    }

    /**
     * Shares the model as a mini-program card to a chat: userName is the program's original id,
     * path the page, url the web page for old clients; the thumbnail is shareBitmap or the
     * thumbUrl image, under 128 KB. miniProgramType: 0 release, 1 test, 2 preview.
     */
    @JvmStatic
    fun shareMiniProgram(context: Context, model: ShareModel, miniProgramType: Int) {
        // The thumbnail may be fetched from the network, so the share is built off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val miniProgram = WXMiniProgramObject()
            miniProgram.webpageUrl = model.url
            miniProgram.userName = model.userName
            miniProgram.path = model.path
            miniProgram.miniprogramType = miniProgramType
            val msg = WXMediaMessage(miniProgram)
            msg.title = model.title
            msg.description = model.content
            val thumb = model.shareBitmap
                ?: if (!TextUtils.isEmpty(model.thumbUrl)) FileUtil.returnBitmap(model.thumbUrl) else null
            if (thumb != null) {
                // 128 * 1024 = 131072 bytes.
                msg.thumbData = compressBitmap(thumb, 128 * 1024)
            }
            val request = SendMessageToWX.Req()
            request.transaction = "miniProgram"
            request.message = msg
            // A chat session, where LinkShareItem posts to the timeline.
            request.scene = SendMessageToWX.Req.WXSceneSession
            WXAPIFactory.createWXAPI(context.applicationContext, AppNames.appName).sendReq(request)
        }
    }

    /**
     * Opens the mini program named by a mcdapp://miniProgram?userName=..&path=.. link.
     */
    @JvmStatic
    fun openMiniProgram(context: Context, uri: Uri): Boolean {
        val userName = uri.getQueryParameter("userName")
        // A missing or empty userName sends nothing and returns false.
        if (TextUtils.isEmpty(userName)) {
            return false
        }
        val request = WXLaunchMiniProgram.Req()
        request.userName = userName
        request.path = uri.getQueryParameter("path")
        // Always the release build here; only shareMiniProgram takes a type.
        request.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        return WXAPIFactory.createWXAPI(context.applicationContext, AppNames.appName).sendReq(request)
    }
}
