/*
 * Runnable that finds the laid-out item at the given position and asks one of two adapters for an
 * extra scroll amount. The adapter hands that amount to a ScrollCallback, which smooth-scrolls the
 * outer layout to item top plus list top plus the amount.
 */
package app.product.scroll

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.product.R
import com.elrotia.product.widget.ProductNestedScrollLayout

/**
 * 套餐商品视图滚动 Runnable
 *
 * 位置 [position] / 偏移 [offset] 由构造参数传入。
 */
class ProductScrollTask(
    val host: ProductGroupPostAction,
    val position: Int?,
    val offset: Int?
) : Runnable {

    override fun run() {
        val recyclerView = host.activityHost.activity.findViewById<RecyclerView>(R.id.rv_product)
        // A null position falls back to 0, and the task returns without scrolling if that item has
        // no laid-out view.
        val itemView =
            recyclerView.layoutManager?.findViewByPosition(position ?: 0) ?: return
        // The list's offset in its parent is read now and carried into the callback. It is 0 if
        // the list is missing.
        val top =
            host.activityHost.activity.findViewById<RecyclerView>(R.id.rv_product)?.top ?: 0

        // Type 7 uses mAdapter with mode 0. Any other type, or null detail info, uses
        // mSetMealAdapter with mode 1.
        if (host.activityHost.activity.mProductDetailInfo?.type == 7) {
            host.activityHost.activity.mAdapter?.calculateScrollOffset(
                host.activityHost.activity.findViewById(R.id.rv_product),
                position,
                offset,
                ScrollCallback(0, top, this, itemView)
            )
        } else {
            host.activityHost.activity.mSetMealAdapter?.calculateScrollOffset(
                host.activityHost.activity.findViewById(R.id.rv_product),
                position,
                offset,
                ScrollCallback(1, top, this, itemView)
            )
        }
    }

    /**
     * 处理滚动的高度
     */
    class ScrollCallback(
        val mode: Int,
        val top: Int,
        val task: ProductScrollTask,
        val target: View
    ) : (Int?) -> Unit {
        /**
         * Both modes give the same target: item top 50, list top 300 and height 40 scroll to 390.
         * A null height counts as 0, and other modes do nothing.
         */
        override fun invoke(scrollHeight: Int?) {
            when (mode) {
                0 -> task.host.activityHost.activity.findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.smoothScrollTo(
                    0,
                    target.top + top + (scrollHeight ?: 0)
                )
                1 -> task.host.activityHost.activity.findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.smoothScrollTo(
                    0,
                    target.top + top + (scrollHeight ?: 0)
                )
            }
        }
    }

}
