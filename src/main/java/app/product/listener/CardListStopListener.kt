package app.product.listener

import com.elrotia.product.widget.ProductCardListView
import e.p.a.a.e_2

/**
 * Marks the card list as initialized once the stop event fires.
 */
class CardListStopListener(private val cardList: ProductCardListView) : e_2 {
    override fun onStop() {
        cardList.initialized = true
    }
}
