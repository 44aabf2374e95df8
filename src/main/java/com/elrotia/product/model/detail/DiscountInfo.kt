/*
 * Holds a coupon's discount type text, value, description and a nullable type position.
 */
package com.elrotia.product.model.detail

import java.io.Serializable

class DiscountInfo : Serializable {
    var discountTypeText: String? = null
    var discountValue: String? = null
    var discountDesc: String? = null
    var discountTypePosition: Int? = null
}
