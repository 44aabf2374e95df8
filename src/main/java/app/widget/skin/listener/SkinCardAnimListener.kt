/*
 * Animation stop listener that takes the switch row out of layout with GONE and sets the image
 * shadow fully opaque. Either view may be null and is then skipped.
 */
package app.widget.skin.listener

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.elrotia.library.ui.view.shadowLayout.ShadowLayout
import com.github.florent37.viewanimator.AnimationListener

/**
 * When the card that was on top has slid down, its switch row is hidden and its image shadow
 * shows again, as on every stacked card.
 */
class SkinCardAnimListener(
    private val switchLayout: ConstraintLayout?,
    private val imageShadow: ShadowLayout?
) : AnimationListener.Stop {
    override fun onStop() {
        switchLayout?.visibility = View.GONE
        imageShadow?.alpha = 1f
    }
}
