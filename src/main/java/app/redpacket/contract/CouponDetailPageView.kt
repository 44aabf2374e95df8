/*
 * Contract for the coupon detail screen. It adds two calls to the loading dialog ones: one
 * receives the loaded CouponDetailInfo, and one takes no argument and reports failure.
 */
package app.redpacket.contract

import app.ui.loading.LoadingDialogView
import com.elrotia.user.model.CouponDetailInfo

/**
 * MVP接口：couponDetail
 */

interface CouponDetailPageView : LoadingDialogView {

    /**
     * Shown when the coupon detail request fails.
     */
    fun updateErrorView()

    fun updateCouponDetailView(data: CouponDetailInfo)

}
