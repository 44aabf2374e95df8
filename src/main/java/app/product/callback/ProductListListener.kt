/*
 * A single callback; the implementer receives a mutable ArrayList of spec codes.
 */
package app.product.callback

/**
 * The specs picked for a product changed; codes holds the chosen spec of every group.
 */
interface ProductListListener {
    fun productListener(codes: ArrayList<String>)
}
