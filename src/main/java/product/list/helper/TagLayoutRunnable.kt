/*
 * Adds a tag TextView to a row only if the row's running total width, kept in the layout's tag,
 * stays under the available width.
 */
package product.list.helper

import android.widget.LinearLayout
import android.widget.TextView
import com.elrotia.library.utils.NumberUtil
import com.elrotia.product.viewmode.ViewModeProductListAdapter

class TagLayoutRunnable(
   val adapter: ViewModeProductListAdapter,
   val layout: LinearLayout,
   val tv: TextView,
   val params: LinearLayout.LayoutParams
) : Runnable {

    override fun run() {
        adapter.availableWidth = layout.width
        // A measure spec of 0 means unspecified, so the measured width is the text's natural
        // width.
        tv.measure(0, 0)
        // Example: a tag total of 120, text of 50 and a left margin of 8 give 178, and the view is
        // added only if the row is wider than 178.
        val width = tv.measuredWidth + params.leftMargin + NumberUtil.getInteger(layout.tag.toString(), 0)
        // The new total is stored even when the view is not added.
        layout.tag = width
        if (width < adapter.availableWidth) {
            layout.addView(tv)
        }
    }
}
