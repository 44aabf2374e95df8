/*
 * Carries the coupon's message, id and jump link, each null until it is set.
 */
package com.elrotia.user.event

import com.elrotia.appcatch.appEvent.BaseAppEventInfo

/**
 * The "useCouponEvent" record of a coupon jump, reported as JSON through AppInfoOperateProvider.
 */
class CouponAppEvent : BaseAppEventInfo {
    var couponMessage: String? = null
    var couponId: String? = null
    var jumpUrl: String? = null
}
