/*
 * Runnable that expands the cart's bottom sheet when it runs; nothing happens if the sheet
 * behavior is null.
 */
package app.product.listener

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.elrotia.product.widget.ShopCarView

class ShopCarExpandRunnable(private val shopCarView: ShopCarView) : Runnable {

    override fun run() {
        shopCarView.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
