/*
 * Runs FoodListener.startMealAnimation later with the captured position, item view and product,
 * always with single mode set to true. addProduct posts it after rebuilding the header image
 * views.
 */
package com.elrotia.product.activity.detail

import android.view.View
import com.elrotia.library.model.detail.ComboProduct

// Type: Runnable
internal class DeferredMealAnimation(
    private val listener: FoodListener,
    private val integer: Int?,
    private val view: View?,
    private val product: ComboProduct?
) : Runnable {
    override fun run() {
        listener.startMealAnimation(
            integer,
            view,
            product,
            true
        )
    }
}
