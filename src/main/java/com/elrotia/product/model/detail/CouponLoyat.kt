/*
 * Carries a coupon hint, a nullable coupon amount, button text, and display action and style.
 */
package com.elrotia.product.model.detail

import java.io.Serializable

class CouponLoyat : Serializable {
    var hintTip: String? = null
    var couponAmount: Int? = null
    var buttonText: String? = null
    var showAction:String?= null
    var showStyle: String?= null
}
