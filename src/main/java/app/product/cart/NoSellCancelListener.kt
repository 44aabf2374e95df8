/*
 * Sends no request; it only asks the screen to redraw. Nothing happens when the callback is null.
 */
package app.product.cart

import android.view.View
import app.ui.dialog.ConfirmDialog

/**
 * "No" on the prompt about products that can't be sold now: the user stays on the cart, which is
 * redrawn.
 */
class NoSellCancelListener(private val presenter: CartManager) : ConfirmDialog.DialogButtonListener {
    override fun onButtonClick(view: View) {
        presenter.callback?.updateShopCarView()
    }
}
