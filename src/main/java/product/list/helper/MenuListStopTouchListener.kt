/*
 * On any touch, clears the menu adapter's ignoreSelection flag, which ProductItemClickListener
 * sets, and returns false so the view still handles the touch.
 */
package product.list.helper

import android.view.MotionEvent
import android.view.View
import com.elrotia.product.viewmode.ViewModeMenuListContainerView

class MenuListStopTouchListener(
    val container: ViewModeMenuListContainerView
) : View.OnTouchListener {


    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        container.menuAdapter?.ignoreSelection = false
        return false
    }

}
