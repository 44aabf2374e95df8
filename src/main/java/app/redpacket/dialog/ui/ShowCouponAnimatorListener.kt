/*
 * Adapts a Runnable to an animator. Only the end callback is overridden, so the action runs once
 * for each animation that ends, including one that was cancelled.
 */
package app.redpacket.dialog.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Runs the action once the animation has ended.
 */
class ShowCouponAnimatorListener(private val action: Runnable) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        action.run()
    }
}
