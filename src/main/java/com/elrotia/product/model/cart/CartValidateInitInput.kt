package com.elrotia.product.model.cart

import java.io.Serializable

/**
 * Request body for cart validation; most string fields default to empty strings rather than null.
 */
class CartValidateInitInput : Serializable {
    var cartType: String? = ""//必填
    /**
     * Defaults to the APP channel value, so other channels must overwrite it.
     */
    var channelCode: String? = "03"//渠道(默认 APP=03, OnMcD=01)
    var pinId: String? = "" //IP绑定ID
    var storeCode: String? = "" //门店编码（APP、微信扫码  外送-必传）
    // 当前时间上下午
    var dayPartCode: String?= "" // 餐段编码（APP、微信扫码  外送-必传）
    var beCode: String?= "" // beCode（APP、微信扫码  外送-必传）

    /**
     * Defaults to 0, which none of the comments map to an order type.
     */
    var orderType: Int? = 0 //订单类型
    var beType: Int? = 0 //企业类型
    var addressId: String? = null //用户地址ID(外送-必传)
    var tableId: String? = null //表ID
    /**
     * String codes: delivery "1", pickup "2", dine-in "3".
     */
    var orderMode: String? = "" //订单模式（APP、微信扫码  外送-1  自提-2  堂食-3
    var expectDeliveryTime: String? = null //预计送达时间
    var fixedOptDate: String? = null //预约预计送达时间/自提时间
    var time: String? = null //预约取餐时间
    var date: String?= null // 预约取餐日期
    var enterScene: String? = null // 入口场景（dr）

    companion object {
        /**
         * Field names a caller can ask the validation response to return.
         */
        const val RETURN_FIELD_CONFIRM_INFO = "confirmInfo"
        const val RETURN_FIELD_VALIDATION = "validation"
    }
}
