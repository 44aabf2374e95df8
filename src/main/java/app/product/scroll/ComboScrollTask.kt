/*
 * Runnable that finds the laid-out item at the given position and asks the activity's adapter for
 * an extra offset. In that callback it smooth-scrolls the outer layout to item top plus header
 * height plus the returned amount.
 */
package app.product.scroll

import androidx.recyclerview.widget.RecyclerView
import android.widget.LinearLayout
import com.elrotia.product.R
import com.elrotia.product.widget.ProductNestedScrollLayout

/**
 * 套餐商品视图滚动 Runnable
 *
 * 位置 [position] / 偏移 [offset] 由构造参数传入。
 */
class ComboScrollTask(
    val host: ComboPostAction,
    val position: Int?,
    val offset: Int?
) : Runnable {

    override fun run() {
        val recyclerView = host.activityHost.activity.findViewById<RecyclerView>(R.id.rv_product)
        // A null position falls back to 0, and an item with no laid-out view ends the task without
        // scrolling.
        val itemView =
            recyclerView.layoutManager?.findViewByPosition(position ?: 0) ?: return

        host.activityHost.activity.mAdapter?.calculateScrollOffset(
            host.activityHost.activity.findViewById(R.id.rv_product),
            position,
            offset
        ) {
            val hHeadWight =
                host.activityHost.activity.findViewById<LinearLayout>(R.id.ll_dc_product_list_head)?.height ?: 0

            // For example, item top 200, header 60 and callback value 30 scroll to 290. A null
            // value counts as 0.
            host.activityHost.activity.findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.smoothScrollTo(
                0,
                itemView.top + hHeadWight + (it ?: 0)
            )
        }

    }

}
