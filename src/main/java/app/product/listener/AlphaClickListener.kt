/*
 * Unlike the confirm button, it does not call the panel's close listener; it only starts the hide
 * animation.
 */
package app.product.listener

import android.view.View
import com.elrotia.product.widget.ProductCustomizedView

/** A tap on the dimmed background closes the customization panel (a close without a choice). */
class AlphaClickListener(private val view: ProductCustomizedView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.animateHide()
    }
}
