/*
 * Describes one coupon held in CardItem.coupons, with its coupon, promotion and code IDs.
 */
package com.elrotia.product.model.detail

import java.io.Serializable

class CouponsItem : Serializable {
    var couponImg: String? = null
    var tradeDateText: String? = null
    var couponId: String? = null
    var promotionId: String? = null
    var couponCode: String? = null
    var couponName: String? = null
    /**
     * Non-null and defaults to true, so an unset value reads as usable.
     */
    var canUse: Boolean = true //false=用完了,true=可使用
}
