/*
 * Recharge request input carrying an optional coupon code, null by default.
 */
package com.elrotia.pay.model

class RechargeInfoInput {
    var couponCode: String? = null
}
