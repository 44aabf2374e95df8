/*
 * Serializable bean for one product in ProductCartCoupon.products; every numeric field is a
 * nullable BigDecimal that starts as null.
 */
package com.elrotia.library.model.detail

import java.io.Serializable
import java.math.BigDecimal

class ProductCouponProduct : Serializable {
    var code: String? = ""
    var name: String? = ""
    var image: String? = ""
    var quantity: BigDecimal? = null
    var price: BigDecimal? = null
    var realPrice: BigDecimal? = null
    var sequence: BigDecimal? = null
    var type: BigDecimal? = null
    var saleStatus: BigDecimal? = null
}
