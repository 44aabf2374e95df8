/*
 * A single no-argument callback; the implementer decides what follows the landing.
 */
package app.product.callback

/** Told when a product's fly-to-cart animation has landed. */
interface AnimStopListener {
    fun onAnimStop()
}
