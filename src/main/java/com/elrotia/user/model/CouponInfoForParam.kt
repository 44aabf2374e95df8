/*
 * Carries just a coupon's code and id, apart from CouponInfo.
 */
package com.elrotia.user.model

class CouponInfoForParam {
    var code: String? = null
    var id: String? = null
}
