package app.product.listener

import com.elrotia.product.widget.DynamicComboAnimationView
import e.p.a.a.e_2

class ComboStopListener( val view: DynamicComboAnimationView, val position: Int?) : e_2 {

    /**
     * When playback stops the item at the position is removed; the position may be null.
     */
    override fun onStop() {
        view.removeItemAt(position)
    }
}
