package com.elrotia.product.activity

import com.github.florent37.viewanimator.AnimationListener

internal object InitAnimEndListener : AnimationListener.Stop {
    /**
     * Listener for the fade back to the initial state; it does no work.
     */
    override fun onStop() {
        // Nothing to do when the animation stops.
    }
}
