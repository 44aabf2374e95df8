/*
 * Describes the plate's top-right button and derives its view state: a rounded background built
 * from bgColor, and a hide flag for when the link or title is missing.
 */
package com.elrotia.reward.model

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.utils.ColorUtil

/**
 * 盘面右上角按钮
 */
class PlateRecordInfo {
    /**文案**/
    var title: String? = ""
    /**跳转连接**/
    var jumpLink: String? = ""
    /**按钮图片**/
    var icon: String? = ""
    /**按钮背景色 **/
    var bgColor: String? = ""
    /**按钮前置钱包图片**/
    var frontWalletImg: String? = ""
    /**按钮后置钱包图片**/
    var backWalletImg: String? = ""

    /**按钮背景**/
    fun getBackground() : Drawable {
        // A new drawable is built on each call. The corners are 12dp converted to pixels, and
        // bgColor is prefixed with '#', so "FF0000" is parsed as "#FF0000".
        return GradientDrawable().apply {
            cornerRadius = BannerUtils.dp2px(12f)
            setColor(ColorUtil.parseColor("#$bgColor", 0))
        }
    }

    /**是否隐藏右上角按钮**/
    fun isHideRecord(): Boolean {
        // The button is hidden if either value is null or empty; a title with an empty jumpLink
        // still hides it.
        return jumpLink.isNullOrEmpty() || title.isNullOrEmpty()
    }

}
