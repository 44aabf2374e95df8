/*
 * On any touch, clears the menu adapter's scrolling flag and returns false, so the touch still
 * goes through.
 */
package product.list.helper

import android.view.MotionEvent
import android.view.View
import com.elrotia.product.viewmode.ViewModeMenuListContainerView

class MenuListResetTouchListener(  val container: ViewModeMenuListContainerView) : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        container.menuAdapter?.scrolling = false
        return false
    }
}
