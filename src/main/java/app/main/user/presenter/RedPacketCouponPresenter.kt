/*
 * Turns the outcome of the two coupon requests into view updates. Both methods hide the loading
 * dialog first, and nothing happens while the view is null.
 */
package app.main.user.presenter

import app.redpacket.contract.RedPacketCouponView
import com.elrotia.user.model.RedPacketCouponModel
import com.elrotia.user.model.RedPacketPublicCouponModel

/**
 * The red packet screen: the member's own shareable coupons and the public ones, shown together
 * once both requests (CouponListCallback) have answered.
 */
class RedPacketCouponPresenter(val view: RedPacketCouponView?) {

    fun onCouponsLoaded(personal: RedPacketCouponModel?, public: RedPacketPublicCouponModel?) {
        view?.hideLoadingDialog()
        // Personal coupons come first in the pair; either may be null.
        view?.updateView(Pair(personal, public))
    }

    fun onCouponsError() {
        view?.hideLoadingDialog()
        view?.onDataError()
    }
}
