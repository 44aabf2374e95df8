/*
 * Undoes the lock that MenuAdapterListener sets: any touch of the product list, down, move or up
 * alike, clears ignoreSelection.
 */
package app.module.product.listener

import android.view.MotionEvent
import android.view.View
import com.elrotia.product.widget.MenuListContainerView

/**
 * A touch on the product list ends the scroll that a category tap started, so the list's scrolling
 * selects categories again; the event is not consumed.
 */
class ProductTouchListener(private val container: MenuListContainerView) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        container.menuAdapter?.ignoreSelection = false
        return false
    }
}
