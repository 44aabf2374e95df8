/*
 * Mutable holder of three strings, each starting empty rather than null.
 */
package com.elrotia.user.model

class CopyCouponItem {
    var couponCode: String? = ""
    var expireDate: String? = ""
    var imageUrl: String? = ""
}
