/*
 * Pairs a background image with a nullable list of CouponInfo entries.
 */
package com.elrotia.product.model.detail

import java.io.Serializable

class MenuCampaignPrepaidCoupon : Serializable{
    var bgImg: String? = null
    var couponInfos: List<CouponInfo>? = null
}
