/*
 * An animator listener for mLlAssLayout of ProductBottomProView; it sets only translationY and
 * leaves every other property as the animation left it.
 */
package app.common.product.listener

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.elrotia.product.widget.ProductBottomProView

/** Puts the bounced price line back in place when its bounce ends or is cut short. */
class FourthAnimListener(private val view: ProductBottomProView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.mLlAssLayout.translationY = 0f
    }

    /**
     * Android calls onAnimationEnd after a cancel as well, so zero is set twice.
     */
    override fun onAnimationCancel(animation: Animator) {
        view.mLlAssLayout.translationY = 0f
    }
}
