/*
 * Item-click listener for the group detail page. For kind 0 or 1, it stores the selected coffee or
 * group price in mExtraNumber and then recomputes the shown price. The clicked view and position
 * are ignored.
 */
package com.elrotia.product.activity.detail

import android.view.View
import app.listener.OnItemClickListener
import com.elrotia.library.model.detail.ProductDetailInfo
import java.math.BigDecimal

internal class GroupDetailItemClickListener(private val kind: Int, private val activity: ProductGroupDetailActivity):
    OnItemClickListener {
    override fun onItemClick(view: View?, position: Int) {
        // Only kinds 0 and 1 are handled; any other kind throws NullPointerException on the first
        // click rather than at construction.
        when (kind) {
            // coffeeProduct
            0 -> {
                // A null selected price becomes zero, so mExtraNumber is never null.
                // calculatePrice is flagged before setPrice runs; if mProductDetailInfo is null,
                // the flag is skipped but setPrice still runs.
                activity.mExtraNumber = activity.getSelectCoffeePrice() ?: BigDecimal.ZERO
                activity.mProductDetailInfo?.calculatePrice = true
                activity.setPrice()
            }
            // groupProduct
            1 -> {
                activity.mExtraNumber = activity.getSelectGroupPrice() ?: BigDecimal.ZERO
                activity.mProductDetailInfo?.calculatePrice = true
                activity.setPrice()
            }
            else -> throw NullPointerException()
        }
    }
}
