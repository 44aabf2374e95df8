/*
 * Shared singleton (Int) -> Unit that ignores its argument, for callers needing a do-nothing
 * callback.
 */
package com.elrotia.product.activity.detail

internal object GroupDetailIntNoopAction: (Int) -> Unit {
    override fun invoke(value: Int) {}
}
