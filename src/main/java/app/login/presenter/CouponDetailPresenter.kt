/*
 * Fetches one coupon's detail and drives the screen. A loading dialog is shown before the request
 * and hidden when it ends, followed by either the detail or an error view.
 */
package app.login.presenter

import app.redpacket.contract.CouponDetailPageView
import app.user.api.CouponApi
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.user.model.CouponDetailInfo

/**
 * A coupon's detail for the coupon detail screen.
 */
class CouponDetailPresenter(private val view: CouponDetailPageView) : app.redpacket.contract.CouponDetailPresenter {

    fun requestCouponDetail(couponCode: String, couponId: String) {
        view.showLoadingDialog("")
        // The third argument is fixed at 0 for every request, while couponCode and couponId go
        // through as given. A null body is handled like a failure and shows the error view.
        val call = HttpManager.getInstance().getService(CouponApi::class.java).getCouponDetail(couponCode, couponId, 0)
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<CouponDetailInfo> {
            override fun onNext(data: CouponDetailInfo?) {
                view.hideLoadingDialog()
                if (data != null) view.updateCouponDetailView(data) else view.updateErrorView()
            }

            override fun onError(exception: APIException) {
                view.hideLoadingDialog()
                view.updateErrorView()
            }
        }))
    }
}
