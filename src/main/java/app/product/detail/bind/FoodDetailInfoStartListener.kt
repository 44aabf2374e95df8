/*
 * Serves as an animation's start callback and only switches the visibility of two views.
 */
package app.product.detail.bind

import android.view.View
import com.elrotia.product.adapter.detail.DetailFoodDetailInfoAdapter
import com.github.florent37.viewanimator.AnimationListener

/**
 * At the start of the selection move the overlay takes the place of the old cell's highlight.
 */
class FoodDetailInfoStartListener(
    private val adapter: DetailFoodDetailInfoAdapter,
    private val startView: View
) : AnimationListener.Start {
    override fun onStart() {
        adapter.selectedIcon?.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the old cell's space, so the row does not shift while
        // the overlay moves.
        startView.visibility = View.INVISIBLE
    }
}
