/*
 * Stop callback of a view animation that leaves the view fully opaque and visible when the
 * animation ends; a null view is ignored.
 */
package com.ralnotra.widget.skin.component

import android.view.View
import com.github.florent37.viewanimator.AnimationListener

/**
 * Ends the fade-in of the top card's parts: the switch row (type 0) and the card shadow (type 1)
 * stay fully shown.
 */
class ViewFadeListener(private val type: Int, private val view: View?) : AnimationListener.Stop {
    override fun onStop() {
        view?.alpha = 1f
        view?.visibility = View.VISIBLE
    }
}
