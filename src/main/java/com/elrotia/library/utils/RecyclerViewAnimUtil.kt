/*
 * Disables a RecyclerView's item animations by setting every animator duration to zero and, for a
 * SimpleItemAnimator, turning off change animations.
 */
package com.elrotia.library.utils

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * RecyclerView item animations.
 */
object RecyclerViewAnimUtil {

    /** Turns off the change (flash) animation, so refreshing an item doesn't blink. */
    fun closeDefaultAnimator(recyclerView: RecyclerView?) {
        // A null view, or one without an item animator, is left unchanged.
        val animator = recyclerView?.itemAnimator ?: return
        animator.addDuration = 0
        animator.changeDuration = 0
        animator.moveDuration = 0
        animator.removeDuration = 0
        (animator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }
}
