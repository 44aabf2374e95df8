package com.elrotia.product.activity

import e.p.a.a.e_2

internal object InitAnimEndListener : e_2 {
    /**
     * Listener for the fade back to the initial state; it does no work.
     */
    override fun onStop() {
        // Nothing to do when the animation stops.
    }
}
