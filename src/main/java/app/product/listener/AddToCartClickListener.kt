/*
 * Reads the panel's state at tap time and keeps none of its own.
 */
package app.product.listener

import android.view.View
import com.elrotia.product.widget.ProductCustomizedView

/**
 * The panel's confirm button: the choices made in the list are written back into the product's
 * customization (a grouped coffee's rules are edited in place), the product goes to the panel's
 * listener, and the panel closes.
 */
class AddToCartClickListener(private val view: ProductCustomizedView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Key 0 of the combo maps is the entry used; a missing entry passes null through to the
        // write-back and the listener.
        val info = if (view.isComboMode) view.productInfoMap?.get(0) else view.productInfo
        val chosen = if (view.isComboMode) view.customizationMap?.get(0) else view.customizations
        if (!view.isGroupedCoffee) view.fillCustomizationGroup(info?.customization, chosen)
        // The listener runs before animateHide starts, while the panel is still showing.
        view.closeListener?.onSetProductCustomized(view.selectedPosition, view.selectedCount, view.selectedTab, info)
        view.animateHide()
    }
}
