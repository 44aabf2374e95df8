/*
 * Loads the member's coupon lists and offers right-card coupons for copying. loadCoupons turns a
 * CouponListInput into query parameters and remembers the input, so a successful copy can reload
 * the same lists. loadSceneCoupons fetches the copyable coupons and opens a dialog with a
 * CouponSelectPresenter as both of its callbacks. It then copies the chosen coupon before
 * reloading. The copy-related requests carry the fixed HEADERS map, while the list request sends
 * an empty header map.
 */
package app.login.presenter

import android.app.Activity
import app.redpacket.contract.TotalCouponPresenter
import app.redpacket.contract.TotalCouponView
import app.redpacket.dialog.CopyRightCardDialog
import app.user.api.CouponApi
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.user.model.CopyCouponItem
import com.elrotia.user.model.CouponListInput
import com.elrotia.user.model.TotalCouponList

/**
 * The wallet's coupons: all of the member's coupons by category for the tabs, and the right-card
 * coupons the member may copy into the wallet (offered in the copy dialog).
 */
class CouponPresenter(private val activity: Activity?, private val view: TotalCouponView) : TotalCouponPresenter {

    /**
     * Set on every loadCoupons call, even one with a null input, and read only when a copy
     * succeeds, so the reload repeats the latest filter.
     */
    private var lastInput: CouponListInput? = null

    fun loadCoupons(input: CouponListInput?, isReset: Boolean) {
        lastInput = input
        if (isReset) view.showLoadingDialog("")
        val call = HttpManager.getInstance().getService(CouponApi::class.java).getTotalCoupons(HashMap(), queryOf(input))
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<TotalCouponList> {
            override fun onNext(data: TotalCouponList?) {
                view.hideLoadingDialog()
                if (data == null) view.showNoData() else view.updateTotalCouponView(data)
            }

            override fun onError(exception: APIException) {
                view.hideLoadingDialog()
                view.updateErrorView()
            }
        }))
    }

    /** Offers the copyable right-card coupons; a copied one reloads the coupons. */
    fun loadSceneCoupons(isReset: Boolean) {
        val api = HttpManager.getInstance().getService(CouponApi::class.java)
        HttpManager.getInstance().toSubscribe(api.getCopyableCoupons(HEADERS), APISubscriber(object : APICallback<ArrayList<CopyCouponItem>> {
            override fun onNext(data: ArrayList<CopyCouponItem>?) {
                // Nothing is shown without an activity, when the list is null or empty, or once
                // the activity is finishing, because the dialog is built on that activity.
                val context = activity ?: return
                if (data.isNullOrEmpty() || context.isFinishing) return
                val select = CouponSelectPresenter(object : CouponSelectPresenter.CopyResultListener {
                    override fun onCopyResult(couponCode: String) {
                        // An empty code means nothing was chosen, so no copy request is sent.
                        if (couponCode.isEmpty()) return
                        HttpManager.getInstance().toSubscribe(api.copyRightCard(HEADERS, couponCode), APISubscriber(object : APICallback<Boolean> {
                            override fun onNext(data: Boolean?) {
                                // Any non-error answer reloads with the remembered input. The
                                // isReset captured by loadSceneCoupons decides whether the reload
                                // shows the loading dialog.
                                loadCoupons(lastInput, isReset)
                            }

                            override fun onError(exception: APIException) {
                                view.updateErrorView()
                            }
                        }))
                    }
                })
                val dialog = CopyRightCardDialog(context)
                dialog.showCoupons(data, select, select)
                dialog.show()
            }

            override fun onError(exception: APIException) {
            }
        }))
    }

    companion object {
        private val HEADERS = mapOf("biz_from" to "1011", "biz_scenario" to "100")

        /** The query of the coupon lists: the input's non-empty fields by name. */
        fun queryOf(input: CouponListInput?): Map<String, Any?> {
            val query = LinkedHashMap<String, Any?>()
            input ?: return query
            query["scene"] = input.scene
            query["storeCode"] = input.storeCode
            query["channelCode"] = input.channelCode
            query["orderType"] = input.orderType
            query["beType"] = input.beType
            query["daypartCode"] = input.daypartCode
            query["date"] = input.date
            query["time"] = input.time
            query["beCode"] = input.beCode
            query["couponChannel"] = input.couponChannel
            query["cardId"] = input.cardId
            query["orderMode"] = input.orderMode
            query["isPromoter"] = input.isPromoter
            // Keys keep insertion order, and null or empty-text values are dropped: a scene of ""
            // with storeCode "S1" yields only storeCode=S1. A Boolean false stays, since its text
            // "false" is not empty, and a null input returns an empty map.
            return query.filterValues { it != null && it.toString().isNotEmpty() }
        }
    }
}
