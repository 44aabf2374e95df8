/*
 * Runs FoodListener.startMealAnimation later, with the single-mode flag chosen by kind: 0 passes
 * true and 1 passes false. onFoodItemClick posts kind 0 when addEmptyProductImage returned true
 * and the image views were rebuilt, and kind 1 after changeEmptyProductImage.
 */
package com.elrotia.product.activity.detail

import android.view.View
import com.elrotia.library.model.detail.ComboProduct

// Type: Runnable
internal class DelayedMealAnimation(
    private val kind: Int,
    private val listener: FoodListener,
    private val integer: Int?,
    private val view: View?,
    private val product: ComboProduct?
) : Runnable {
    override fun run() {
        // Any kind other than 0 or 1 throws NullPointerException.
        when (kind) {
            0 -> listener.startMealAnimation(
                integer,
                view,
                product,
                true
            )
            1 -> listener.startMealAnimation(
                integer,
                view,
                product,
                false
            )
            else -> throw NullPointerException()
        }
    }
}
