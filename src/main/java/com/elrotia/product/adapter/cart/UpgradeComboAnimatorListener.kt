/*
 * Keeps the holder's runningAnimators list in step with what is really playing. On both end and
 * cancel, the listener detaches itself and drops its animator. Only an end calls next, so a
 * cancelled chain stops at that step.
 */
package com.elrotia.product.adapter.cart

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Forgets a finished animation of a cart row and runs what comes after it (not after a cancel). */
class UpgradeComboAnimatorListener(
    private val holder: ShopCarViewHolder,
    private val animator: Animator,
    private val next: () -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animator.removeListener(this)
        holder.runningAnimators.remove(animator)
        next()
    }

    override fun onAnimationCancel(animation: Animator) {
        animator.removeListener(this)
        holder.runningAnimators.remove(animator)
    }
}
