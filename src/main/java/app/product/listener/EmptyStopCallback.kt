package app.product.listener

import e.p.a.a.e_2

/**
 * Stop callback that does nothing, for callers that require an e_2.
 */
object EmptyStopCallback : e_2 {
    override fun onStop() {
    }
}
