/*
 * When the attached animation stops, marks the card list as initialized by setting its flag to
 * true.
 */
package app.product.listener

import com.elrotia.product.widget.ProductCardListView
import com.github.florent37.viewanimator.AnimationListener

class CardListStopListener(private val cardList: ProductCardListView) : AnimationListener.Stop {
    override fun onStop() {
        cardList.initialized = true
    }
}
