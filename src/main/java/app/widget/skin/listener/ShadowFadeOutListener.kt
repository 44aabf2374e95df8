/*
 * Animation stop listener that sets the shadow fully opaque; a null shadow makes it a no-op.
 */
package app.widget.skin.listener

import com.elrotia.library.ui.view.shadowLayout.ShadowLayout
import com.github.florent37.viewanimator.AnimationListener

/**
 * A stacked card that moved to its new slot shows its image shadow.
 */
class ShadowFadeOutListener(private val imageShadow: ShadowLayout?) : AnimationListener.Stop {
    override fun onStop() {
        imageShadow?.alpha = 1f
    }
}
