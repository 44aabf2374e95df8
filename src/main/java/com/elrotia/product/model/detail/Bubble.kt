package com.elrotia.product.model.detail

import java.io.Serializable

/**
 * Promotional bubble shown on a card; colours and URLs arrive as raw strings.
 */
class Bubble : Serializable {
    /**
     * Defaults to -1, which is outside the documented 0 to 3 values.
     */
    var type: Int? = -1//0=>换购商品数量不足,1=>有换购资格,2=>没有换购资格,3=>携带的换购商品未即将过期
    var text: String? = null// 气泡文案(slogan)
    var textColor: String? = null //气泡文本色值
    var button: String? = null//按钮文案BUTTON
    var buttonColor:String? = null//按钮文本色值
    var buttonUrl: String? = null//按钮链接
    var number: String? = null //数量
    var numberColor: String? = null  //数量颜色色值
    var bubbleImg: String? = null  //气泡图标
    var buttonImg: String? = null //按钮图片
}
