/*
 * Serializable record of one cart promotion, coupon or card entry. Every field is a mutable
 * property with a default, so an instance can be created empty and then filled in field by field.
 */
package com.elrotia.product.model.cart

import java.io.Serializable

class CartPromotionsInfo: Serializable {

    var validateNum: Int = 0
    var canSelect: Boolean? = null
    var cardId: String? = ""
    var cardHas: Boolean? = null
    var couponId: String? = ""
    var couponCode: String? = ""
    var couponName: String? = ""
    var couponType: Int? = 0
    var membershipCode: String? = null
    var memo: String? = ""
    var promotionId: String? = ""
    var used: Boolean? = false
    var memoBinds: ArrayList<String>? = null
    /**
     * Both prices default to -1 rather than 0, so an unset price can be told apart from a real
     * price of zero.
     */
    var realPrice: Int = -1
    var price: Int = -1
    var image: String? = ""
    var discount: Double? = 0.0
    var studentCode: String? = null
    var showType: Int? = 0
    var cardType: Int? = 0

    companion object {
        const val TYPE_SHOW_EMPLOYEE = 101
        const val TYPE_SHOW_OHMY = 103
        const val TYPE_SHOW_MCCAFE = 104
        const val TYPE_SHOW_OMG = 105
    }
}
