/*
 * Dialog button listener that collapses the shopping cart detail sheet when its button is clicked.
 */
package app.product.listener

import android.view.View
import app.ui.dialog.ConfirmDialog
import com.elrotia.product.widget.ShopCarDetailListView

class ShopCarButtonClickListener(private val shopCarView: ShopCarDetailListView) : ConfirmDialog.DialogButtonListener {
    override fun onButtonClick(v: View) {
        shopCarView.setSheetExpanded(false)
    }
}
