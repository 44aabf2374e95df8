/*
 * Animates from 0 to a BigDecimal target with a ValueAnimator and reports the values through
 * callbacks. The animator is stored in the view's tag, keyed by the view's own id, so a later call
 * on the same view can find it and cancel it.
 */
package app.common.product.tracking

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.widget.TextView
import java.math.BigDecimal
import java.math.RoundingMode

/** Counts a price shown in a text view up from zero to its value. */
object PriceTracking {

    /**
     * The count always takes 600 ms, whatever the size of the target.
     */
    private const val DURATION = 600L

    /**
     * Runs the count on view: onUpdate gets each intermediate value (two decimals), onEnd the
     * final one. A count still running on view is cancelled first.
     */
    @JvmStatic
    fun animateTo(target: BigDecimal, view: TextView, onUpdate: (BigDecimal) -> Unit, onEnd: (BigDecimal) -> Unit) {
        (view.getTag(view.id) as? ValueAnimator)?.cancel()
        // toFloat can lose precision, so only the end callback gets the exact target.
        val animator = ValueAnimator.ofFloat(0f, target.toFloat())
        animator.duration = DURATION
        animator.addUpdateListener {
            // Each frame's float is widened to double and rounded half up to two places; for
            // example, 3.125 becomes 3.13.
            onUpdate(BigDecimal((it.animatedValue as Float).toDouble()).setScale(2, RoundingMode.HALF_UP))
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Cancelling also fires onAnimationEnd, so a replaced count still calls its own
                // onEnd with its own target.
                onEnd(target)
            }
        })
        view.setTag(view.id, animator)
        animator.start()
    }
}
