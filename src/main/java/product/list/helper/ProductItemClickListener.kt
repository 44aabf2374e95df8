/*
 * Handles a menu row click only while the product list is idle. It selects the row, marks a
 * pending category scroll, and scrolls the product list to the category named by the row's tag.
 */
package product.list.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.listener.OnItemClickListener
import com.elrotia.product.R
import com.elrotia.product.viewmode.ViewModeMenuListContainerView

class ProductItemClickListener(  val container: ViewModeMenuListContainerView) : OnItemClickListener {

    override fun onItemClick(view: View?, position: Int) {
        val productList = container.findViewById<RecyclerView>(R.id.rv_product)
        if (productList != null && productList.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            // ignoreSelection stays true until MenuListStopTouchListener clears it on a later
            // touch.
            container.hasPendingFlag = true
            container.menuAdapter?.ignoreSelection = true
            container.selectedMenuPosition = position
            container.menuAdapter?.setSelectedPosition(position)
            val tag = view?.tag
            // Only a String tag starts a category scroll; with any other tag, pendingScrollToTop
            // keeps its previous value.
            if (tag is String) {
                container.pendingScrollToTop = container.productAdapter?.scrollToCategory(tag)
            }
            container.updateMenuBackground(view, position)
        }
    }
}
