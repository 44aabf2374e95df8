/*
 * Passes a click on any view to the dialog's listener as a click on the stored coupon; a null
 * listener ignores it.
 */
package app.ui.dialog

import android.view.View
import com.elrotia.library.model.cart.CartCoupon

class CouponClickListener(private val dialog: CouponErrorDialog, private val coupon: CartCoupon) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.listener?.onCouponClick(coupon)
    }
}
