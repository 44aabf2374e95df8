/*
 * Shares a ShareModel to WeWork through its SDK api, which is created and registered when the
 * handler is constructed. share() stops with a toast when the WeWork app is not installed;
 * otherwise it branches on the share type. Text, link and mini program messages are built and sent
 * on the calling thread, while images go to a WeWorkImageTask on an IO coroutine. The mini program
 * branch sends only once a thumbnail is ready, either compressed at once from shareBitmap or after
 * Glide loads thumbUrl.
 */
package app.api.share

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import app.api.AppDefaults
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elrotia.library.R
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.utils.DialogUtil
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.WWAPIFactory
import com.tencent.wework.api.model.WWMediaLink
import com.tencent.wework.api.model.WWMediaMiniProgram
import com.tencent.wework.api.model.WWMediaText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WeWorkShareHandler(val context: Context, shareType: Int): ShareItem(shareType) {

    val api: IWWAPI = WWAPIFactory.createWWAPI(context)

    init {
        // Registration runs once per handler, before share() can use the api.
        api.registerApp(AppDefaults.emptyValue)
    }

    override fun getType(): Int {
        return 2
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.lib_share_wework)
    }

    override fun getIcon(): Int {
        return R.drawable.lib_share_wework
    }

    /**
     * The callback is ignored here, as in ImageShareItem.
     */
    override fun share(model: ShareModel, callback: ShareCallback) {
        share(model)
    }

    override fun share(model: ShareModel) {
        val shareType = shareType
        //先检查企信是否安装，如果未安装，那么不需要继续发送请求
        if (!api.isWWAppInstalled) {
            DialogUtil.showShortPromptToast(
                context,
                context.getString(
                    R.string.lib_share_not_installed,
                    context.getString(R.string.lib_share_wework)
                )
            )
            return
        }
        when (shareType) {
            0 -> {
                // 分享文本
                val mediaMessage = WWMediaText()
                // Content over 10 * 1024 = 10240 characters is cut to its first 10240 on the model
                // itself; shorter, empty or null content passes unchanged.
                if (!TextUtils.isEmpty(model.content) && model.content!!.length > 10 * 1024) {
                    model.content = model.content?.substring(0, 10 * 1024)
                }
                mediaMessage.text = model.content
                // Every message here and in WeWorkImageTask carries the same four identifying
                // fields: package, appId, agentId and app name.
                mediaMessage.appPkg = context?.packageName
                mediaMessage.appId = "YOUR_WECHAT_APP_ID"
                mediaMessage.agentId = AppDefaults.appIdValue
                mediaMessage.appName = context.getString(R.string.app_name)
                api.sendMessage(mediaMessage)
            }
            1 -> {
                // 分享图片
                CoroutineScope(Dispatchers.IO).launch {
                    // Only images go to an IO coroutine, since their bytes may come from
                    // compressing a bitmap or decoding base64; the other kinds are sent on the
                    // calling thread.
                    object : WeWorkImageTask(this@WeWorkShareHandler, model) {
                    }.run()
                }
            }
            2 -> {
                // 分享网页连接
                val mediaMessage = WWMediaLink()
                // The thumbnail is passed as a URL and nothing is trimmed, unlike the WeChat link
                // in ImageShareItem.
                mediaMessage.thumbUrl = model.thumbUrl
                mediaMessage.webpageUrl = model.url
                mediaMessage.title = model.title
                mediaMessage.description = model.content
                mediaMessage.appPkg = context?.packageName
                mediaMessage.appId = "YOUR_WECHAT_APP_ID"
                mediaMessage.agentId = AppDefaults.appIdValue
                mediaMessage.appName = context.getString(R.string.app_name)
                api.sendMessage(mediaMessage)
            }
            3 -> {
                // 分享小程序
                val api = WWAPIFactory.createWWAPI(context)
                api.registerApp("YOUR_WECHAT_APP_ID")
                val mediaMessage = WWMediaMiniProgram()
                mediaMessage.appPkg = context.packageName
                mediaMessage.appName = context.getString(R.string.app_name)
                mediaMessage.appId = "YOUR_WECHAT_APP_ID" // 替换成从企信后台获取的appId即可
                mediaMessage.agentId = AppDefaults.appIdValue              // 替换成从企信后台获取的agentId即可
                mediaMessage.schema = AppDefaults.emptyValue          //小程序的schema
                // Null url, content and title become empty strings; a null path stays null.
                mediaMessage.webpageUrl = model.url ?: ""  //小程序的网页网址
                mediaMessage.username = model.userName + "@app"               //小程序原始id
                mediaMessage.description = model.content ?: ""                     //小程序描述
                // Every ? becomes .html?, e.g. pages/home?id=7 becomes pages/home.html?id=7.
                mediaMessage.path = model.path?.replace("?", ".html?")           //小程序路径
                mediaMessage.title = model.title ?: ""                           //小程序标题

                //有分享图时压缩后直接发送，否则先加载缩略图
                if (model.shareBitmap != null) {
                    // Both branches compress with the same 30000 argument and then make the one
                    // sendMessage call with MiniProgramCallback.DEFAULT.
                    mediaMessage.hdImageData =
                        MiniProgramHelper.compressBitmap(
                            model.shareBitmap!!,
                            30000
                        ) //注意限制在30k以内
                    api.sendMessage(
                        mediaMessage,
                        MiniProgramCallback.DEFAULT
                    )
                } else {
                    // Glide loads thumbUrl as a 200 by 200 bitmap, and the message goes out only
                    // from onResourceReady, so a failed load sends nothing and shows no message.
                    Glide.with(context).asBitmap().load(model.thumbUrl)
                        .into(object : CustomTarget<android.graphics.Bitmap?>(200, 200) {
                            // Nothing to release, as the bitmap is used only inside
                            // onResourceReady.
                            override fun onLoadCleared(placeholder: Drawable?) {}

                            override fun onResourceReady(
                                resource: android.graphics.Bitmap,
                                transition: Transition<in android.graphics.Bitmap?>?
                            ) {
                                mediaMessage.hdImageData =
                                    MiniProgramHelper.compressBitmap(
                                        resource,
                                        30000
                                    ) //注意限制在30k以内
                                api.sendMessage(
                                    mediaMessage,
                                    MiniProgramCallback.DEFAULT
                                )
                            }
                        })
                }
            }
        }
    }
}
