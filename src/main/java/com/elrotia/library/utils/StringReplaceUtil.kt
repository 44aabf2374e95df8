/*
 * Adjusts user-facing text so the default points word matches the name stored in shared
 * preferences, and turns a stored-value card value into a full address. getPointStr picks the
 * language through SwitchLanguageUtils.isChinese and reads either point_cn or point_en.
 * pointReplace builds on it, and getDepositUrl builds its page from the current app language.
 */
package com.elrotia.library.utils

import android.content.Context
import app.api.AppConfig
import app.router.UrlRouter

/**
 * 文案替换：把“积分”换成后台配置的积分名称；储值卡说明页地址
 */
object StringReplaceUtil {

    private const val DEFAULT_POINT_CN = "积分"
    private const val DEFAULT_POINT_EN = "points"

    /** 后台配置的积分名称（按当前语言），未配置时为“积分” / "points" */
    fun getPointStr(context: Context?): String {
        if (context == null) {
            // With no context the language cannot be read, so the Chinese default is returned even
            // for English users.
            return DEFAULT_POINT_CN
        }
        val chinese = SwitchLanguageUtils.isChinese(context)
        val configured = SharedPreferenceUtil.getSharedPreferences(context, if (chinese) "point_cn" else "point_en", "")
        // An empty stored name falls back to the current language's default: English with nothing
        // stored gives "points".
        return if (configured.isNullOrEmpty()) (if (chinese) DEFAULT_POINT_CN else DEFAULT_POINT_EN) else configured
    }

    /** 文案里的“积分”（英文为 points）换成配置的积分名称 */
    fun pointReplace(context: Context?, text: String?): String {
        if (text.isNullOrEmpty()) {
            return text ?: ""
        }
        val name = getPointStr(context)
        // Both default words are replaced whatever the language, so mixed-language text is covered
        // in one pass.
        return text.replace(DEFAULT_POINT_CN, name).replace(DEFAULT_POINT_EN, name)
    }

    /** 储值卡说明页：已是完整地址时原样返回，否则是商品编码，拼成 H5 说明页地址 */
    fun getDepositUrl(urlOrCode: String?): String {
        // Anything containing :// counts as a full address and is returned unchanged; null becomes
        // an empty string.
        if (urlOrCode.isNullOrEmpty() || urlOrCode.contains("://")) {
            return urlOrCode ?: ""
        }
        return UrlRouter.buildH5Url("deposit/index.html?productCode=$urlOrCode&language=${AppConfig.getAppLanguage()}", false)
    }
}
