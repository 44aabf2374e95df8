/*
 * Serializable bean pairing a coupon or promotion id with an Int status and text
 * unavailableReason.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

class ProductCouponStatus : Serializable {
    var id: String? = ""
    var promotionId: String? = ""
    var code: String? = ""
    var name: String? = ""
    var status: Int? = 0
    var unavailableReason: String? = ""
}
