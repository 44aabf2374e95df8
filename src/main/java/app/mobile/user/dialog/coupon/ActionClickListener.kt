/*
 * Each tap reads the dialog's state. hasUsedCoupons picks closing over collecting, and a collect
 * starts the loading animation before the ids go to the dialog's callback.
 */
package app.mobile.user.dialog.coupon

import android.view.View
import com.elrotia.user.dialog.coupon.CouponTakeAllDialog

/**
 * The take-all coupon dialog's button: before collecting it collects every coupon shown (the
 * dialog's callback gets their ids); once collected, the dialog only closes (each coupon has its
 * own "use" button then).
 */
class ActionClickListener(private val dialog: CouponTakeAllDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (dialog.hasUsedCoupons) {
            dialog.dismissAllowingStateLoss()
            return
        }
        // Null coupons and coupons without an id are dropped; if none remain, the tap does nothing
        // and no loading is shown.
        val ids = dialog.mCollectCouponListInfo?.coupons?.mapNotNull { it?.id }
        if (!ids.isNullOrEmpty()) {
            dialog.showLottieLoading()
            dialog.getCallback()?.invoke(ids)
        }
    }
}
