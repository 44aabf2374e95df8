/*
 * Mutable holder of product and coupon display data. Unlike the other cart models here, it is not
 * Serializable.
 */
package com.elrotia.library.model.cart

import java.math.BigDecimal

class CartConflictItem {
    var typeTitle: String? = ""
    var productCode: String? = ""
    var productName: String? = ""
    var productImage: String? = ""
    var productPrice: BigDecimal? = null
    var productType: Int? = 0
    var timeRange: String? = ""
    /**
     * Both left counts default to -1 rather than 0.
     */
    var totalLeftCount: Int? = -1
    var todayLeftCount: Int? = -1
    var orderType: Int? = 0

    companion object {
        const val TYPE_PRODUCT = 0
        const val TYPE_COUPON = 1
    }
}
