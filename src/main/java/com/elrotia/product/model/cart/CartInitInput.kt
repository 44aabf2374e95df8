/*
 * Serializable bundle of values passed to the cart page, all mutable and nullable, with cartType
 * meant to hold one of the three string codes in the companion.
 */
package com.elrotia.product.model.cart

import java.io.Serializable

/**
 * 购物车页面传递的信息
 */
class CartInitInput : Serializable {

    /**
     * Codes for cartType, kept as strings; the field defaults to an empty string, which matches
     * none of them.
     */
    companion object {
        /**
         * 普通
         */
        const val CART_TYPE_NORMAL: String = "1"

        /**
         * 分享
         */
        const val CART_TYPE_SHARE: String = "2"

        /**
         * 线下
         */
        const val CART_TYPE_OFFLINE: String = "3"
    }

    var addressId: String? = null
    var cityCode: String? = null
    var date: String? = null
    var time: String? = null
    var cartType: String? = ""
    var channelCode: String? = "03"
    var orderType: Int? = 0
    var storeCode: String? = ""
    var storeName: String? = ""
    var daypartCode: String? = ""
    var beCode: String? = ""
    var beType: Int? = 0
    var orderMode: String? = ""
    var pinId: String? = ""

    /**
     * 切换地址
     */
    var changeAddress: Int? = 1

    /**
     * 判断cart是否支持reverse的参数
     * true 支持 反之不支持
     */
    var canReverse: Boolean? = false
}
