/*
 * Updates the container's shared state in a set order. Selection is locked, the chosen index and
 * name are stored, and the product list moves. Then the background follows, the sub-menu is
 * redrawn, and the tap is tracked with a 1-based position.
 */
package app.module.product.listener

import android.view.View
import app.listener.OnItemClickListener
import app.product.tracking.ProductTracker
import com.elrotia.library.utils.StringUtil
import com.elrotia.product.widget.MenuListContainerView

/**
 * A tap on a category of the menu column: the category is selected, the product list moves to its
 * first row (realigned on its next scroll when it only came into view), and the list's scrolling
 * may not change the selection until it reaches that category.
 */
class MenuAdapterListener(private val container: MenuListContainerView) : OnItemClickListener {
    override fun onItemClick(view: View?, position: Int) {
        val item = container.menuAdapter?.getItem(position) ?: return
        // Footer rows are not categories, and a tap on them does nothing.
        if (item.isFooter == true) return
        // Set before the product list moves, so the scroll this causes cannot pick another
        // category; ProductTouchListener clears it on the next touch.
        container.menuAdapter?.ignoreSelection = true
        container.selectedMenuIndex = position
        container.menuAdapter?.setSelectedPosition(position)
        container.currentCategoryName = item.categoryName
        container.needsRealign = container.productAdapter?.selectCategory(item.categoryName ?: "") == true
        container.updateMenuBackground(view, position)
        container.productAdapter?.renderSubMenu(
            StringUtil.filterLinefeedAndSpace(item.categoryName ?: ""), container.typeLayout, "activity", item.categories
        )
        ProductTracker.trackListClick(
            item.categoryName, container.getCategoryNameByCode(item.categoryName), true, 0, position + 1, null
        )
    }
}
