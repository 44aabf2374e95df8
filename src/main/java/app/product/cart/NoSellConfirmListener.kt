/*
 * All order values are captured when the dialog is built. On click they are passed unchanged to
 * CartManager.trackOrderEvent, so the order goes on with what the cart held when the prompt
 * appeared.
 */
package app.product.cart

import android.view.View
import app.ui.dialog.ConfirmDialog
import com.elrotia.library.model.cart.DeliverForLove
import com.elrotia.library.rn.model.RNSaveAddressInfo
import com.google.gson.JsonObject

/**
 * "Yes" on the prompt about products that can't be sold now: the order goes on without them, with
 * the cart's store, day part, address and checked cart, as for a cart that passed the check.
 */
class NoSellConfirmListener(
    private val presenter: CartManager,
    private val orderType: Int?,
    private val storeCode: String?,
    private val beCode: String?,
    private val daypartCode: String?,
    private val address: RNSaveAddressInfo?,
    private val confirmData: JsonObject?,
    private val cityCode: String?,
    private val beType: Int?,
    private val changeAddress: Int?,
    private val deliverForLove: DeliverForLove?,
    private val storeName: String?
) : ConfirmDialog.DialogButtonListener {
    /**
     * The argument order must match trackOrderEvent's parameters. Several share a type (three Ints
     * and five Strings), so a swap would still compile.
     */
    override fun onButtonClick(view: View) {
        presenter.trackOrderEvent(orderType, storeCode, beCode, daypartCode, address, confirmData, cityCode,
            beType, changeAddress, deliverForLove, storeName)
    }
}
