/*
 * Dialog button handler that first collapses the cart detail sheet, then asks the promotion
 * listener, if one is set, to empty the cart.
 */
package app.product.listener

import android.view.View
import app.ui.dialog.ConfirmDialog
import com.elrotia.product.widget.ShopCarDetailListView

class ShopCarEmptyClickListener(private val shopCarView: ShopCarDetailListView) : ConfirmDialog.DialogButtonListener {
    override fun onButtonClick(v: View) {
        shopCarView.setSheetExpanded(false)
        shopCarView.usePromotionListener?.onEmptyShopCar()
    }
}
