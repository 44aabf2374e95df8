/*
 * Copies the layout's current width into the adapter's availableWidth.
 */
package product.list.helper

import android.widget.LinearLayout
import com.elrotia.product.viewmode.ViewModeProductListAdapter

class WidthUpdateRunnable(
   val adapter: ViewModeProductListAdapter,
   val layout: LinearLayout
) : Runnable {

    override fun run() {
        adapter.availableWidth = layout.width
    }
}
