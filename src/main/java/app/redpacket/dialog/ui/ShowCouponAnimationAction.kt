/*
 * ShowCouponAnimatorListener runs an action like this one when an animation ends. This action
 * opens the chosen coupon through CouponJumpHelper, then closes the dialog with
 * dismissAllowingStateLoss.
 */
package app.redpacket.dialog.ui

import app.coupon.util.CouponJumpHelper
import com.elrotia.user.dialog.coupon.CouponNTakeOneDialog
import com.elrotia.user.model.CouponInfo

/**
 * What follows the pick-one dialog's "use it" animation: the chosen coupon is used (the menu it
 * belongs to opens) and the dialog closes.
 */
class ShowCouponAnimationAction(private val dialog: CouponNTakeOneDialog, private val couponInfo: CouponInfo) : Runnable {

    override fun run() {
        val context = dialog.context
        // If there is no context, the jump is skipped, but the dialog still closes.
        if (context != null) {
            CouponJumpHelper.jumpByCoupon(context, couponInfo)
        }
        dialog.dismissAllowingStateLoss()
    }
}
