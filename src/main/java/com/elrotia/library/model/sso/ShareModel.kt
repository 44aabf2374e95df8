/*
 * Gathers the inputs for a share action: text and links, poster fields, image sources in several
 * forms and the list of ShareChannel targets. Most fields are nullable and start as null.
 */
package com.elrotia.library.model.sso

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import kotlin.jvm.Transient

class ShareModel {

    var title: String? = null
    var content: String? = null
    var url: String? = null
    var thumbUrl: String? = null
    var imageUrl: String? = null
    var posterImg: String? = null
    var posterTitle: String? = null
    var posterSubtitle: String? = null
    var posterBase64Img: String? = null
    var imagePath: String? = null
    /**
     * Bitmap and drawable fields carry the JVM transient modifier, so serializers honoring it skip
     * them.
     */
    @Transient
    var imageBitmap: Bitmap? = null
    @Transient
    var thumbBitmap: Bitmap? = null
    @Transient
    var shareBitmap: Bitmap? = null
    @Transient
    var imageBackground: BitmapDrawable? = null
    /**
     * Raw image bytes stay serializable.
     */
    var imageData: ByteArray? = null
    var channels: ArrayList<ShareChannel>? = null
    var isRoundBg: Boolean = false //原始数据是否圆角背景  true：是圆角，false：不是圆角

    var userName: String? = null  //企微小程序的用户名称
    var path: String? = null  //企微小程序的路径
    var miniMsg: String? = null  //企微小程序分组的图片链接
    var miniCode: String? = null  //企微小程序的服务商信息
    var disableForward: Boolean? = false  //禁止转发

    var shareImageCode: String? = null  //图片Code图
}
