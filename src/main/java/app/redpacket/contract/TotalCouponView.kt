/*
 * View side of the total coupon screen, with separate no-data, error and loaded states.
 */
package app.redpacket.contract

import app.ui.loading.LoadingDialogView
import com.elrotia.user.model.TotalCouponList

/**
 * MVP接口：totalCoupon
 */
interface TotalCouponView: LoadingDialogView {

    fun showNoData()

    fun updateErrorView()

    fun updateTotalCouponView(data: TotalCouponList)
}
