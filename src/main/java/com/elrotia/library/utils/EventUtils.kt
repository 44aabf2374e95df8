/*
 * Dispatches named component actions. Only "shareMiniProgram" is handled: it shares a WeChat mini
 * program built from the action's map, and any other name does nothing.
 */
package com.elrotia.library.utils

import android.content.Context
import android.text.TextUtils
import app.config.wechat.WechatConfig
import app.api.share.ImageShareItem
import com.elrotia.library.model.sso.ShareModel
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object EventUtils {

    val COMPONENT_NAME = "ComponentEvent"

    fun handleAction(actionName: String, map: Map<String, Any?>, context: Context) {
        when (actionName) {
            "shareMiniProgram" -> {
                var wxInstall = false
                // Any failure while creating the WeChat API counts as WeChat not being installed,
                // and the action then returns without sharing.
                try {
                    val wxApi = WXAPIFactory.createWXAPI(context.applicationContext, WechatConfig.APP_ID)
                    wxInstall = wxApi.isWXAppInstalled
                } catch (e: Exception) {

                }
                if (!wxInstall) {
                    return
                }
                // Each entry is cast to String?, so a present value of another type throws
                // ClassCastException.
                val path = map["miniProgramPath"] as String?
                val thumbUrl = map["miniProgramHdImageUrlStr"] as String?
                val title = map["title"] as String?
                val userName = map["miniProgramUserName"] as String?
                val url = map["miniProgramWebpageUrl"] as String?

                val shareModel = ShareModel().also {
                    it.title = title
                    it.path = path
                    it.userName = userName
                    it.thumbUrl = thumbUrl
                    // An empty or missing web page URL falls back to the mini program path.
                    it.url = if (!TextUtils.isEmpty(url)) url else path
                }
                ImageShareItem(context.applicationContext, 3).share(shareModel)
            }
            else -> {

            }
        }
    }
}
