/*
 * Invoking this callback hides the detail dialog, unless the activity is full screen, and then
 * scrolls the product nested scroll layout to a section of ProductDynamicComboActivity. Kind 0
 * first records a membership popup click and then targets the association list. Kind 1 targets the
 * product list and passes the measured height of the list header.
 */
package com.elrotia.product.activity.detail

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.product.R
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.ProductNestedScrollLayout
import app.product.tracking.ProductTracker

internal class ComboScrollAction(
    private val kind: Int,
    private val activity: ProductDynamicComboActivity
) : () -> Unit {
    override fun invoke() {
        // Only kinds 0 and 1 are handled. Any other kind throws NullPointerException when the
        // callback is invoked, so it must be built with 0 or 1.
        when (kind) {
            0 -> {
                ProductTracker.trackMembershipPopupClick()
                if (!activity.mIsFullScreen) {
                    (activity.findViewById<View>(R.id.rl_detail_dialog) as MoveTopAndDownView).startAnimation()
                }
                activity.scrollToAssociationView(
                    activity.findViewById<RecyclerView>(R.id.rv_association),
                    activity.findViewById<ProductNestedScrollLayout>(R.id.sl_view)
                )
            }
            1 -> {
                if (!activity.mIsFullScreen) {
                    (activity.findViewById<View>(R.id.rl_detail_dialog) as MoveTopAndDownView).startAnimation()
                }
                val llDcHead = activity.findViewById<View>(R.id.ll_dc_product_list_head) as LinearLayout?
                val llDcHeadHeight = llDcHead?.height ?: 0
                activity.scrollToSuggestionRound(
                    llDcHeadHeight,
                    activity.findViewById<RecyclerView>(R.id.rv_product),
                    activity.findViewById<ProductNestedScrollLayout>(R.id.sl_view)
                )
            }
            else -> throw NullPointerException()
        }
    }
}
