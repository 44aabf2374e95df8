/*
 * Holds a cart tip with a type code matching the toast, dialog or hit constants, its text, and the
 * order and delivery coupon balances with their texts.
 */
package com.elrotia.order.model.order

class CartTip {

    companion object{
        const val TIP_TYPE_TOAST: Int = 1
        const val TIP_TYPE_DIALOG: Int = 2
        const val TIP_TYPE_HIT: Int = 3
        const val BALANCE_CHANGE = "{\$balance}"
    }

    var type: Int? = 0
    var text: String? = null
    var orderCouponBalance: String? = null
    var orderCouponText: String? = null
    var deliveryCouponBalance: String? = null
    var deliveryCouponText: String? = null

}
