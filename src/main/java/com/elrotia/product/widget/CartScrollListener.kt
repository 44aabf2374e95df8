/*
 * Scrolls the cart list to an item the adapter asks for, then runs a callback once that item is in
 * place. The owning ShopCarDetailListView supplies the RecyclerView and a shared smooth scroller,
 * and each call sets that scroller's target position again.
 */
package com.elrotia.product.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.utils.LogUtil
import com.elrotia.product.adapter.cart.ShopCarListAdapter

class CartScrollListener(private val outerView: ShopCarDetailListView): ShopCarListAdapter.ScrollListener{
    override fun scrollToPosition(index:Int, action: () -> Unit) {
        LogUtil.i(outerView.logTag, "scrollRv start $index")
        // If the list does not use a LinearLayoutManager, nothing scrolls and the action is never
        // invoked.
        var layoutManager = outerView.cartRecyclerView.layoutManager as? LinearLayoutManager
        layoutManager?.let{
            outerView.smoothScroller.targetPosition = index
            it.startSmoothScroll(outerView.smoothScroller)

            // These positions are read right after the scroll starts, so they still describe the
            // viewport before scrolling. For example, with items 0–5 shown and index 9, 9 > 5, so
            // the action waits for the scroll to end.
            val firstVisibleItem = it.findFirstVisibleItemPosition()
            val lastVisibleItem = it.findLastVisibleItemPosition()

            if(firstVisibleItem > index || lastVisibleItem < index){
                // The flag lets only the first idle event run the action; later idle events seen
                // by this listener do nothing.
                var exist = true
                outerView.cartRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)

                        if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                            if(exist){
                                exist = false
                                action.let{
                                    it()
                                }
                                LogUtil.i(outerView.logTag, "scrollRv onScrollStateChanged end")
                            }

                        }
                    }

                })
            }else{
                // The target is already on screen, so the action runs at once without waiting for
                // a scroll state change.
                action.let{
                    it()
                }
            }
        }
    }

}
