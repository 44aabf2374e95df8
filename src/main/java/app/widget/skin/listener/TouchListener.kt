/*
 * Touch listener on the skin page's NestedScrollView that turns a downward pull at scroll position
 * 0 into card offsets. The down position is kept on the activity as dragY, and each move passes
 * its distance from there unless the cards are swiping. Lifting or cancelling releases the pull.
 * It returns false, so the scroll view still handles every event itself.
 */
package app.widget.skin.listener

import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import com.ralnotra.widget.skin.ui.WidgetSkinActivity

/**
 * Pulling the list down from its top moves the tips and spreads the skin cards; letting go puts
 * them back.
 */
class TouchListener(private val activity: WidgetSkinActivity) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> activity.dragY = event.rawY
            MotionEvent.ACTION_MOVE -> {
                val offset = event.rawY - activity.dragY
                if ((v as NestedScrollView).scrollY == 0 && offset > 0 && !activity.skinCardView.isSwiping()) {
                    activity.isDragging = true
                    activity.onScrollOffset(offset, false)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (activity.isDragging) {
                activity.isDragging = false
                activity.onScrollOffset(null, true)
            }
        }
        return false
    }
}
