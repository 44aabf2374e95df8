/*
 * Describes one banner's media, redirect link, title and duration. extraInfoObj decodes the
 * private JSON string extraInfo into ExtraInfo on first access and caches that result; it gives
 * null when the string is null or decoding throws a RuntimeException.
 */
package com.elrotia.product.model

import com.elrotia.library.utils.JsonUtil

class BannerItem {
    var duration: Int? = null// 轮播时长
    private var extraInfo: String? = null
    var mediaType: Int = 0
    var mediaUrl: String = ""
    var redirectUrl: String = ""
    var title: String = ""
    val extraInfoObj : ExtraInfo? by lazy {
        val info = extraInfo
        try {
            if(info != null){
                JsonUtil.decode(info, ExtraInfo::class.java)
            }else {
                null
            }
        }catch (e: RuntimeException){
            null
        }

    }

    class ExtraInfo{
        var productCode: Array<String>? = null
        var showType: Int? = null
    }
}
