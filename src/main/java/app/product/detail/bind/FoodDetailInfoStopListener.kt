/*
 * The stop callback that pairs with FoodDetailInfoStartListener; together they bracket one
 * selection animation.
 */
package app.product.detail.bind

import android.view.View
import com.elrotia.product.adapter.detail.DetailFoodDetailInfoAdapter
import com.github.florent37.viewanimator.AnimationListener

/**
 * Once the selection has moved, the overlay hides and the cells redraw with the new selection.
 */
class FoodDetailInfoStopListener(private val adapter: DetailFoodDetailInfoAdapter) : AnimationListener.Stop {
    override fun onStop() {
        adapter.selectedIcon?.visibility = View.GONE
        // A full refresh, because the listener holds only the adapter and no positions.
        adapter.notifyDataSetChanged()
    }
}
