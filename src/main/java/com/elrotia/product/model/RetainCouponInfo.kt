/*
 * Nullable strings for remaining days, titles and one coupon's title, image and date range.
 */
package com.elrotia.product.model

class RetainCouponInfo {

    /**
     * A nested class, not an inner one, so it holds no reference to its outer object.
     */
    class RetainCoupon {
        var title:String? = null
        var image:String? = null
        var tradeStartToEndDate: String? = null
    }

    var remainDays:String? = null
    var retainTitle:String? = null
    var retainSubTitle:String? = null
    var retainCoupon:RetainCoupon? = null
}
