/*
 * Posted to the coffee list's switch: state 0 unchecks it, 1 checks it, and any other value throws
 * NullPointerException.
 */
package com.elrotia.product.activity

class SwitchCheckRunnable(
    private val state: Int,
    private val activity: ProductCoffeeListActivity
) : Runnable {

    override fun run() {
        when (state) {
            0 -> {
                activity.mSwitchType?.setChecked(false)
            }
            1 -> {
                activity.mSwitchType?.setChecked(true)
            }
            else -> throw NullPointerException()
        }
    }
}
