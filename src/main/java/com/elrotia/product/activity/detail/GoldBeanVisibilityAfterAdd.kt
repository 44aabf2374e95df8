/*
 * Visibility callback that addProduct passes to checkNeedShowGoldenBeanView. It shows the gold
 * bean view only for true, sets it to GONE for false or null, and does nothing if the view is
 * absent.
 */
package com.elrotia.product.activity.detail

import android.view.View
import com.elrotia.product.R
import com.elrotia.product.widget.ProductGoldBeanView

internal class GoldBeanVisibilityAfterAdd(
    private val listener: FoodListener
) :
    (Boolean?) -> Unit {
    override fun invoke(visible: Boolean?) {
        val goldBeanView = listener.getActivity().findViewById<View>(R.id.product_gold_bean) as ProductGoldBeanView?
        if (goldBeanView != null) {
            goldBeanView.visibility = if (visible == true) View.VISIBLE else View.GONE
        }
    }
}
