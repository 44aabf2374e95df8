/*
 * Zero-argument callback for the set-meal detail page. Outside full screen it starts the
 * rl_detail_dialog animation, then asks the activity to scroll. Kind 0 also tracks a
 * membership-popup click and scrolls to rv_association. Kind 1 scrolls to rv_product, offset by
 * the list header height. Any other kind throws NullPointerException.
 */
package com.elrotia.product.activity.detail

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.product.tracking.ProductTracker
import com.elrotia.product.R
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.ProductNestedScrollLayout

internal class SetMealScrollAction(private val kind: Int, private val activity: ProductSetMealDetailActivity):
    () -> Unit {
    override fun invoke() {
        when (kind) {
            // associationProductView
            0 -> {
                // Tracking happens only for kind 0, before the animation and the scroll.
                ProductTracker.trackMembershipPopupClick()
                if (!activity.mIsFullScreen) {
                    activity.findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog).startAnimation()
                }
                activity.scrollToAssociationView(
                    activity.findViewById<RecyclerView>(R.id.rv_association), activity.findViewById<ProductNestedScrollLayout>(R.id.sl_view)
                )
            }
            // suggestionRound
            1 -> {
                if (!activity.mIsFullScreen) {
                    activity.findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog).startAnimation()
                }
                // A missing header gives offset 0. The height is read when invoked, so a header
                // not yet laid out also yields 0.
                val scrollHeight = activity.findViewById<LinearLayout>(R.id.ll_set_meal_product_list_head)?.height ?: 0
                activity.scrollToSuggestionRound(
                    scrollHeight, activity.findViewById<RecyclerView>(R.id.rv_product),
                    activity.findViewById<ProductNestedScrollLayout>(R.id.sl_view)
                )
            }
            else -> throw NullPointerException()
        }
    }
}
