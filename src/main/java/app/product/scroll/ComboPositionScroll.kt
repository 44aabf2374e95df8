/*
 * Runnable that smooth-scrolls the outer scroll layout to the list item at a fixed position. It
 * does nothing if the list, its layout manager or the item view is missing.
 */
package app.product.scroll

import androidx.recyclerview.widget.RecyclerView
import com.elrotia.product.R
import com.elrotia.product.activity.detail.ProductDynamicComboActivity
import com.elrotia.product.widget.ProductNestedScrollLayout

/**
 * 滚动到指定商品位置
 */
class ComboPositionScroll(
    val host: ProductDynamicComboActivity,
    val position: Int
) : Runnable {

    override fun run() {
        val view = host.findViewById<RecyclerView>(R.id.rv_product)
        // findViewByPosition only returns laid-out children, so an off-screen position gives null
        // and no scroll.
        val itemView = view?.layoutManager?.findViewByPosition(position)
        itemView?.let {
            // Target y is the item's top inside the list plus the list's top in its parent: 120 +
            // 400 scrolls to 520.
            host.findViewById<ProductNestedScrollLayout>(R.id.sl_view)?.smoothScrollTo(
                0,
                it.top + host.findViewById<RecyclerView>(R.id.rv_product).top
            )
        }
    }
}
