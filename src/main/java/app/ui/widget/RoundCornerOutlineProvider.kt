/*
 * Gives a view a rounded-rectangle outline with a fixed corner radius, sized from the view's
 * globally visible rectangle.
 */
package app.ui.widget

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

/**
 * @ describe   : 圆角的作用
 */
class RoundCornerOutlineProvider(private var radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        val rect = Rect();
        view?.getGlobalVisibleRect(rect)
        // Keeps only the visible size and anchors it at the view's own origin; a null view leaves
        // a zero-size outline.
        val selfRect = Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0);
        outline?.setRoundRect(selfRect, radius);
    }

}
