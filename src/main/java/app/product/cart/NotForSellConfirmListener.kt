/*
 * Sends no request; it only asks the screen to redraw. Nothing happens when the callback is null.
 */
package app.product.cart

import android.view.View
import app.ui.dialog.ConfirmDialog

/**
 * "OK" on the notice that the cart's products are not for sale: the cart is redrawn.
 */
class NotForSellConfirmListener(private val presenter: CartManager) : ConfirmDialog.DialogButtonListener {
    override fun onButtonClick(view: View) {
        presenter.callback?.updateShopCarView()
    }
}
