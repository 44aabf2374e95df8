package app.product.listener

import android.view.View
import com.elrotia.product.widget.ProductCardListView
import e.p.a.a.d

/**
 * Makes the card list content visible when the start event fires. If contentView is null, nothing
 * happens.
 */
class CardListStartListener(private val cardList: ProductCardListView) : d {
    override fun onStart() {
        cardList.contentView?.visibility = View.VISIBLE
    }
}
