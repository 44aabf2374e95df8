/*
 * Product image and name with a BigDecimal quantity limit that stays null when not set.
 */
package com.elrotia.order.model.order

import java.math.BigDecimal

class ProductLimitInfo {

    var productImage: String? = ""

    var productName: String? = ""

    var limitQuantity: BigDecimal? = null
}
