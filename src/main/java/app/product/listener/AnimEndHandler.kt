/*
 * The stop callback of the panel's downward animation; it resets the view's isAnimFin flag and
 * changes nothing else.
 */
package app.product.listener

import com.elrotia.product.widget.MoveTopAndDownView
import com.github.florent37.viewanimator.AnimationListener

/**
 * End of the panel's slide back down: it is down again, so the next upward drag slides it up
 * with its animation (as at the start).
 */
class AnimEndHandler(private val view: MoveTopAndDownView) : AnimationListener.Stop {
    override fun onStop() {
        view.isAnimFin = false
    }
}
