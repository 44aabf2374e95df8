/*
 * A single no-argument callback for reacting once the tag is gone.
 */
package app.product.callback

/**
 * The price tag over the product picture was closed.
 */
interface PriceTagListener {
    fun onDismiss()
}
