/*
 * Holds nullable fields for one home card: image and URL, an optional CouponInfo, integer
 * remainDay, type and imageStyle, plus storeCode and clickTrack.
 */
package com.ralnotra.gma.cn.model.home

import androidx.annotation.Keep

@Keep
class HomeRightCard {
    var image: String? = null
    var coupon: CouponInfo? = null
    var remainDay: Int? = null
    var type: Int? = null
    var imageStyle: Int? = null
    var url: String? = null
    var storeCode: String? = null
    var clickTrack: String? = null
}
