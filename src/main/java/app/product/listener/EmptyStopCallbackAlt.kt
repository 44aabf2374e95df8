package app.product.listener

import e.p.a.a.e_2

/**
 * No-op stop callback, the same as EmptyStopCallback.
 */
object EmptyStopCallbackAlt : e_2 {
    override fun onStop() {
    }
}
