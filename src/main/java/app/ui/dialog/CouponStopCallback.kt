/*
 * On animation stop, clears the dialog's shouldReportDismiss and dismisses it. It then sets the
 * coupon operation to 2 for a conflict or 1 otherwise, notifies the listener and tracks the click.
 */
package app.ui.dialog

import com.github.florent37.viewanimator.AnimationListener
import com.elrotia.library.model.cart.CartCoupon

class CouponStopCallback(
    private val dialog: CouponErrorDialog,
    private val coupon: CartCoupon,
    private val listener: CouponErrorDialog.Listener?
) : AnimationListener.Stop {

    override fun onStop() {
        dialog.shouldReportDismiss = false
        dialog.dismiss()
        coupon.operation = if (dialog.isConflict) 2 else 1
        listener?.onCouponClick(coupon)
        //埋点
        dialog.trackCouponClick(dialog, coupon)
    }
}
