package com.elrotia.product.activity

import e.p.a.a.e_2

internal object CustomizedAnimEndListener : e_2 {
    /**
     * Listener for the fade back to the customized state; it does no work.
     */
    override fun onStop() {
        // Nothing to do when the animation stops.
    }
}
