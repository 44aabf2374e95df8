/*
 * Clears the menu adapter's scrolling flag on every touch event. It returns false, so the event is
 * not consumed and the view still handles it.
 */
package app.product.listener

import android.view.MotionEvent
import android.view.View
import com.elrotia.product.widget.MenuListContainerView

class MenuContainerTouchListener(
    private val container: MenuListContainerView
) : View.OnTouchListener {


    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {

        container.menuAdapter?.scrolling = false
        return false
    }

}
