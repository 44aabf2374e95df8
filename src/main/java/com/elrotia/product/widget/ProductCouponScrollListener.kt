/*
 * Clears ProductCouponView.isLoadingMore whenever scrolling settles, unless the list has more than
 * four items and its last item is the last one visible.
 */
package com.elrotia.product.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ProductCouponScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val layoutManager = recyclerView.layoutManager
            // -2 can never equal checkValue, so other layout managers always reset the flag.
            val lastVisibleItemPosition = if (layoutManager is LinearLayoutManager) {
                layoutManager.findLastVisibleItemPosition()
            } else {
                -2
            }
            val itemCount = layoutManager?.itemCount ?: 0
            val checkValue = if (itemCount > 3) {
                itemCount - 1
            } else {
                itemCount
            }
            // For example, with 10 items a last visible position of 9 keeps the flag and 8 clears
            // it.
            if (lastVisibleItemPosition != checkValue || lastVisibleItemPosition <= 3) {
                ProductCouponView.isLoadingMore = false
            }
        }
    }
}
