package com.elrotia.product.activity.detail

// Accepts an Int and ignores it
object IntNoOpAction : Function1<Int, Unit> {
    /**
     * Used where an Int callback is required but no action is wanted.
     */
    override fun invoke(p1: Int) {

    }

}
