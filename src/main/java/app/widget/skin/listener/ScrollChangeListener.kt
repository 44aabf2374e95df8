/*
 * Ends a pull-down drag once the list has moved off its top. It clears isDragging and calls
 * onScrollOffset with no offset and the release flag, as TouchListener does on finger up.
 */
package app.widget.skin.listener

import androidx.core.widget.NestedScrollView
import com.ralnotra.widget.skin.ui.WidgetSkinActivity

/**
 * Once the list really scrolls, a pull offset still applied to the cards is released.
 */
class ScrollChangeListener(private val activity: WidgetSkinActivity) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (activity.isDragging && scrollY > 0) {
            activity.isDragging = false
            activity.onScrollOffset(null, true)
        }
    }
}
