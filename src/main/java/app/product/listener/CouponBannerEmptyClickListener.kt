/*
 * One shared, stateless instance serves every such cell, and the private constructor keeps callers
 * on it.
 */
package app.product.listener

import android.view.View

/**
 * The main banner's "more" cell takes taps without acting on them (the banner's coupons open by a
 * drag); it only keeps the taps from reaching the views behind it.
 */
class CouponBannerEmptyClickListener private constructor() : View.OnClickListener {
    override fun onClick(v: View?) {
    }

    companion object {
        @JvmField
        val instance = CouponBannerEmptyClickListener()
    }
}
