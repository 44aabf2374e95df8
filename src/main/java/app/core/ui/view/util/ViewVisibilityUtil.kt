/*
 * Both helpers accept null and answer 0 or false for it, and visibility is judged only vertically.
 */
package app.core.ui.view.util

import android.view.View

/** Where a list row stands within its list. */
object ViewVisibilityUtil {

    /** The height of view; 0 when it is not laid out. */
    @JvmStatic
    fun getViewHeight(view: View?): Int = view?.height ?: 0

    /** Whether view is laid out and shown whole inside its parent. */
    @JvmStatic
    fun isCompletelyVisible(view: View?): Boolean {
        val parent = view?.parent as? View ?: return false
        // Coordinates are relative to the parent, so in an 800 px parent a row from 700 to 850 is
        // cut off and gives false.
        return view.isShown && view.height > 0 && view.top >= 0 && view.bottom <= parent.height
    }
}
