/*
 * Shared callback that accepts any Int and does nothing with it.
 */
package com.elrotia.product.activity.detail

// Type: Function1<Integer, Unit>
internal object IntIgnoringCallback : (Int) -> Unit {
    override fun invoke(value: Int) {
    }
}
