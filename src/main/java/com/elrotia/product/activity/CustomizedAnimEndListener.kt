package com.elrotia.product.activity

import com.github.florent37.viewanimator.AnimationListener

internal object CustomizedAnimEndListener : AnimationListener.Stop {
    /**
     * Listener for the fade back to the customized state; it does no work.
     */
    override fun onStop() {
        // Nothing to do when the animation stops.
    }
}
