/*
 * Looks up the complimentary panel and its recycler view from the activity that the FoodListener
 * holds, and passes both to changeComplimentaryView. onFoodMoreClick posts this runnable to the
 * product list after it changes the adapter's expand state.
 */
package com.elrotia.product.activity.detail

import androidx.recyclerview.widget.RecyclerView
import com.elrotia.product.R
import com.elrotia.product.widget.ProductComplimentaryView

// Type: Runnable
internal class ComplimentaryViewRefresh(
    private val listener: FoodListener
) : Runnable {
    override fun run() {
        val activity = listener.getActivity()
        val complimentaryView = activity.findViewById<ProductComplimentaryView>(R.id.product_complimentary)
        val complimentaryRecyclerView = activity.findViewById<RecyclerView>(R.id.rv_complimentary)
        activity.changeComplimentaryView(complimentaryView, complimentaryRecyclerView)
    }
}
