/*
 * One-shot transition listener that, when the transition ends, lets the text view size itself
 * again with WRAP_CONTENT and then shows the given text.
 */
package com.elrotia.cms.view

import android.view.ViewGroup
import android.widget.TextView

import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter

class SetTextWithAnimatorListener(
    val textView: TextView,
    val text: CharSequence
) : TransitionListenerAdapter() {
    override fun onTransitionEnd(transition: Transition) {
        transition.removeListener(this)
        val textViewLayoutParams = textView.layoutParams
        textViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        textView.layoutParams = textViewLayoutParams
        textView.text = text
    }

    /**
     * Cancelling only detaches the listener, so the height and text stay as they were.
     */
    override fun onTransitionCancel(transition: Transition) {
        transition.removeListener(this)
    }
}
