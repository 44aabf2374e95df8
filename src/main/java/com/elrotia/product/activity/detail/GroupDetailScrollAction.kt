/*
 * Scroll callback for the group detail page. Outside full screen it first starts the
 * rl_detail_dialog animation, then smoothly scrolls sl_view to the top of rv_product plus the
 * given offset. Kinds 0 and 1 run identical steps, and any other kind throws NullPointerException.
 */
package com.elrotia.product.activity.detail

import androidx.recyclerview.widget.RecyclerView
import com.elrotia.product.R
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.ProductNestedScrollLayout

internal class GroupDetailScrollAction(private val kind: Int, private val activity: ProductGroupDetailActivity): (Int?) -> Unit {
    override fun invoke(value: Int?) {
        when (kind) {
            // coffeeProduct
            0 -> {
                // In full screen the animation is skipped and only the scroll happens.
                if (!activity.mIsFullScreen) {
                    activity.findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog).startAnimation()
                }
                // A null offset counts as 0 and a missing rv_product as top 0. For example, top
                // 120 with value 300 scrolls to y = 420, with x kept at 0.
                val scrollHeight = value ?: 0
                val toItemView = activity.findViewById<RecyclerView>(R.id.rv_product)
                val toItem = toItemView?.top ?: 0
                // If sl_view is not found, nothing scrolls, and no error is raised.
                activity.findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.smoothScrollTo(0, toItem + scrollHeight)
            }
            // groupProduct
            1 -> {
                if (!activity.mIsFullScreen) {
                    activity.findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog).startAnimation()
                }
                val scrollHeight = value ?: 0
                val toItemView = activity.findViewById<RecyclerView>(R.id.rv_product)
                val toItem = toItemView?.top ?: 0
                activity.findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.smoothScrollTo(0, toItem + scrollHeight)
            }
            else -> throw NullPointerException()
        }
    }
}
