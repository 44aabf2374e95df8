/*
 * When the attached animation starts, shows the card list's content view, skipping this if the
 * view is null.
 */
package app.product.listener

import android.view.View
import com.elrotia.product.widget.ProductCardListView
import com.github.florent37.viewanimator.AnimationListener

class CardListStartListener(private val cardList: ProductCardListView) : AnimationListener.Start {
    override fun onStart() {
        cardList.contentView?.visibility = View.VISIBLE
    }
}
