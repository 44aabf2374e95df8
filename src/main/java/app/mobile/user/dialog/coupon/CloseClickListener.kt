/*
 * Dismisses with state loss allowed, so a tap after the host has saved its state still closes the
 * dialog.
 */
package app.mobile.user.dialog.coupon

import android.view.View
import com.elrotia.user.dialog.coupon.CouponTakeAllDialog

/**
 * Closes the take-all coupon dialog.
 */
class CloseClickListener(private val dialog: CouponTakeAllDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismissAllowingStateLoss()
    }
}
