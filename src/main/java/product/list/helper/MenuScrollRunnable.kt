/*
 * Finds the rv_menu row view at the position and passes it, with the position, to
 * updateMenuBackground. The view is null if that row is not laid out.
 */
package product.list.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.product.R
import com.elrotia.product.viewmode.ViewModeMenuListContainerView

class MenuScrollRunnable(
   val container: ViewModeMenuListContainerView,
   val position: Int
) : Runnable {

    override fun run() {
        val view = container.findViewById<RecyclerView>(R.id.rv_menu)?.layoutManager?.findViewByPosition(position)
        container.updateMenuBackground(view, position)
    }
}
