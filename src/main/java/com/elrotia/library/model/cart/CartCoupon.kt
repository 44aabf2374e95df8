/*
 * Serializable data class for a cart coupon or card. Its equals, hashCode and copy are generated
 * from all constructor properties.
 */
package com.elrotia.library.model.cart

import java.io.Serializable

data class CartCoupon(
    var button: CartConflictButton? = null,
    var cardId: String? = "",
    var cardType: Int = 0,
    var couponCode: String? = "",
    var couponId: String? = "",
    var couponTitle: String? = "",
    var couponType: Int? = 0,
    var image: String? = "",
    var isDisplay: Int? = 0,
    var orderType: Int? = 0,
    var promotionId: String? = "",
    var showType: Int? = 0,
    var timeRange: String? = "",
    var todayLeftCount: Int? = -1,
    var totalLeftCount: Int? = -1,
    var eventTitle: String? = "",
    var membershipCode: String? = null,
    var operation: Int? = null
): Serializable {

    companion object {
        const val TYPE_COUPON = 1
        const val TYPE_CARD = 2

        /**
         * These constants reuse the values 1 and 2 from the TYPE constants, so a value's meaning
         * depends on the field it came from.
         */
        const val LIMIT_ERROR = 1
        const val CONFLICT_ERROR = 2
        const val UPGRADE_COMBO = 3
    }
}
