/*
 * A stateless check that keeps no view between calls.
 */
package app.product.exposure

import android.graphics.Rect
import com.elrotia.product.model.ExpItem

/** Decides whether a list row counts as seen: shown with at least half of its height on screen. */
object ExposureChecker {

    @JvmStatic
    fun isExposed(item: ExpItem<*>): Boolean {
        val view = item.itemView ?: return false
        if (!view.isShown || view.height <= 0) return false
        val visible = Rect()
        // Doubling avoids integer division: a 100-pixel row counts with 50 pixels visible but not
        // with 49.
        return view.getLocalVisibleRect(visible) && visible.height() * 2 >= view.height
    }
}
