/*
 * Calls showAllImageView on the listener's activity. addMealAnimation schedules it 300 ms after
 * starting a single-mode animation.
 */
package com.elrotia.product.activity.detail

// Type: Runnable
internal class ShowAllImageRunnable(
    private val listener: FoodListener
) : Runnable {
    override fun run() {
        listener.getActivity().showAllImageView()
    }
}
