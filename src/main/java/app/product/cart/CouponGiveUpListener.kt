/*
 * Holds the ready CartUpdateInput from construction. A click passes it to
 * CartManager.sendCartUpdate with operation type 2 and the flag true, unchanged.
 */
package app.product.cart

import android.view.View
import app.ui.dialog.ConfirmDialog
import com.elrotia.product.model.cart.CartUpdateInput

/**
 * "OK" on giving up a line's coupon: the prepared update (the coupon line removed) is sent as a
 * removal.
 */
class CouponGiveUpListener(private val presenter: CartManager, private val input: CartUpdateInput) : ConfirmDialog.DialogButtonListener {
    override fun onButtonClick(view: View) {
        presenter.sendCartUpdate(input, 2, true)
    }
}
