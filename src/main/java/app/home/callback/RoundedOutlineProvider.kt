/*
 * Takes the outline from the stored layout params, not from the view's measured size.
 */
package app.home.callback

import android.graphics.Outline
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

/**
 * Clips the AR camera preview to the star area: a rounded square the size of the given params.
 */
class RoundedOutlineProvider(private val params: ViewGroup.LayoutParams) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // The radius is half the width, so a 300 by 300 square gives a circle; the params must
        // hold pixel sizes, because MATCH_PARENT and WRAP_CONTENT are negative.
        outline.setRoundRect(0, 0, params.width, params.height, params.width / 2f)
    }
}
