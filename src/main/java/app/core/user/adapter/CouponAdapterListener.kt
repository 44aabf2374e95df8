/*
 * Rows hold one implementation and call it with their own CouponInfo; only jumpToUse accepts null,
 * and btn is passed through exactly as the row gives it.
 */
package app.core.user.adapter

import com.elrotia.user.model.CouponInfo

/**
 * What a coupon list row reports to its adapter: exposure and clicks for tracking, and the use of a
 * coupon; each list (wallet, menu) answers in its own way.
 */
interface CouponAdapterListener {

    fun trackCouponExposure(info: CouponInfo)

    fun trackCouponClick(info: CouponInfo)

    fun trackButtonClick(info: CouponInfo, btn: Int)

    fun jumpToUse(info: CouponInfo?)
}
