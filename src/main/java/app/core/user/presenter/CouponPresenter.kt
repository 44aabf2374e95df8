/*
 * Both methods only build a call and subscribe it with the caller's APICallback, so the caller
 * handles the loading state and every answer, and the presenter holds no state. The coupon list
 * sends the shared HEADERS, with input, which may be null, passed through queryOf.
 */
package app.core.user.presenter

import app.login.presenter.CouponPresenter
import app.user.api.CouponApi
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.user.model.CollectCouponInput
import com.elrotia.user.model.CollectCouponOutput
import com.elrotia.user.model.CouponListInput
import com.elrotia.user.model.ProductCouponOutput

/**
 * The menu's coupon page: the member's coupons usable with this menu and the coupons there are to
 * collect, and collecting them.
 */
class CouponPresenter {

    fun getCouponList(input: CouponListInput?, callback: APICallback<ProductCouponOutput>) {
        val call = HttpManager.getInstance().getService(CouponApi::class.java)
            .getAvailableMenuCoupons(CouponPresenter.queryOf(input), HEADERS)
        // The caller's callback is wrapped in APISubscriber unchanged, and both success and error
        // arrive there.
        HttpManager.getInstance().toSubscribe(call, APISubscriber(callback))
    }

    fun collectCoupon(beType: String?, orderType: String?, orderMode: String?, storeCode: String?, activityId: String?,
                      couponIds: Array<String?>?, callback: APICallback<CollectCouponOutput>) {
        val input = CollectCouponInput(beType, orderType, storeCode, orderMode, activityId, couponIds)
        val call = HttpManager.getInstance().getService(CouponApi::class.java).collectCoupon(input)
        HttpManager.getInstance().toSubscribe(call, APISubscriber(callback))
    }

    companion object {
        /**
         * A single map is built once by the companion and shared by every instance.
         */
        private val HEADERS = mapOf("biz_from" to "1011", "biz_scenario" to "100")
    }
}
