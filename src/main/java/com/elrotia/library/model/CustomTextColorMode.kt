/*
 * Serializable holder for a custom overlay's image, text, colour and jump target; every field
 * starts null except jumpProductCode.
 */
package com.elrotia.library.model

import java.io.Serializable

class CustomTextColorMode: Serializable {
    // 自定义图片浮层：图片地址
    var image: String? = null
    // 自定义文字颜色值
    var color: String? = null
    // 自定义文字内容
    var value: String? = null
    // 跳转类型，1-跳转h5
    var type: Int? = null
    // 跳转链接
    var url: String? = null
    // 活动商品code
    var jumpProductCode: String? = ""
}
