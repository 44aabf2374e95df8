/*
 * When the animation ends, plays the card-border GIF on the product holder's gif view, if that
 * view exists. Start, repeat and cancel do nothing.
 */
package product.list.helper

import android.animation.Animator
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.product.R
import com.elrotia.product.viewmode.ViewModeProductListAdapter

class CardBorderAnimatorListener(
    val holder: RecyclerView.ViewHolder
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator?) {

    }

    override fun onAnimationEnd(animator: Animator?) {
        // The holder must be a ProductViewHolder; any other type makes this cast throw.
        val parent = (holder as ViewModeProductListAdapter.ProductViewHolder).gifView
        parent?.playGif(R.raw.product_card_border)
    }

    override fun onAnimationCancel(animator: Animator?) {

    }

    override fun onAnimationStart(animator: Animator?) {

    }
}
