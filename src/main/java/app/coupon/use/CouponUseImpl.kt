/*
 * Starts using a coupon by asking the server for its coupon URL and opening it. useCoupon shows a
 * progress dialog and sends the coupon's id, code, promotion id and title with the caller's page
 * source through the HttpManager service. Each callback calls dismissProgress first, then either
 * toasts the error message or routes to the returned URL.
 */
package app.coupon.use

import android.content.Context
import app.router.UrlRouter
import app.user.api.EcsCouponUrlApi
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.DialogUtil
import com.elrotia.user.model.CouponInfo
import com.elrotia.user.model.EcsCouponUrl

class CouponUseImpl: CouponUse {

    fun useCoupon(context: Context, couponInfo: CouponInfo, pageSource: String) {
        if (context is BaseActivity && !context.isFinishing && !context.isDestroyed) {
            context.showProgressDialog("")
        }

         HttpManager.getInstance().getService(EcsCouponUrlApi::class.java).getEcsCouponUrl(
             couponInfo.id,
             couponInfo.code,
             couponInfo.promotionId,
             couponInfo.title,
             pageSource
         ).let {
             HttpManager.getInstance().toSubscribe(it, APISubscriber(object : APICallback<EcsCouponUrl?> {
                 override fun onError(e: APIException) {
                     dismissProgress(context)
                     DialogUtil.showShortPromptToast(context, e.message)
                 }

                 override fun onNext(ecsCouponUrl: EcsCouponUrl?) {
                     dismissProgress(context)
                     UrlRouter.openUrl(context, ecsCouponUrl?.url)
                 }
             }))
         }
    }

    /**
     * Mirrors the guard used when showing the dialog, so a response that arrives after the
     * activity is finishing or destroyed leaves the dialog alone.
     */
    fun dismissProgress(context: Context) {
        if (context is BaseActivity && !context.isFinishing && !context.isDestroyed) {
            context.dismissProgressDialog()
        }
    }
}
