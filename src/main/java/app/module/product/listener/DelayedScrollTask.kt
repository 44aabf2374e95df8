/*
 * Runs later against the menu container: it moves the menu background to the row at menuIndex and
 * records that move with the given submenu name.
 */
package app.module.product.listener

import app.product.tracking.ProductTracker
import kotlinx.android.synthetic.main.product_view_menu_list_container.view.rv_menu
import com.elrotia.product.widget.MenuListContainerView

/**
 * The menu background's move to the category that the product list reached, put off while the
 * menu column was still scrolling to its selection; tracked like an immediate move.
 */
class DelayedScrollTask(
    private val container: MenuListContainerView,
    private val menuIndex: Int,
    private val submenuName: String
) : Runnable {
    override fun run() {
        container.updateMenuBackground(container.rv_menu?.layoutManager?.findViewByPosition(menuIndex), menuIndex)
        // A negative index records nothing; the tracked position is 1-based, so index 2 is sent as
        // 3.
        if (menuIndex >= 0) {
            ProductTracker.trackListClick(
                container.menuAdapter?.getItem(menuIndex)?.categoryName, submenuName, false, 1, menuIndex + 1, null
            )
        }
    }
}
