/*
 * Tells the combo animation view to remove the item at the stored position once a view animation
 * stops.
 */
package app.product.listener

import com.elrotia.product.widget.DynamicComboAnimationView
import com.github.florent37.viewanimator.AnimationListener

class ComboStopListener( val view: DynamicComboAnimationView, val position: Int?) : AnimationListener.Stop {

    override fun onStop() {
        view.removeItemAt(position)
    }
}
