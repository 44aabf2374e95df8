/*
 * One-shot transition listener that puts a collapsing text view back into its collapsed state when
 * the transition ends, then passes callbackText to the holder's onCollapse callback.
 */
package com.elrotia.cms.view

import android.view.ViewGroup

import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter

import app.common.widget.text.CollapseAction

class CollapseTransitionListener(
    val holder: CollapseAction,
    val collapsedText: CharSequence,
    val callbackText: CharSequence
) : TransitionListenerAdapter() {
    override fun onTransitionCancel(transition: Transition) {
        transition.removeListener(this)
    }

    override fun onTransitionEnd(transition: Transition) {
        transition.removeListener(this)
        // Height goes back to WRAP_CONTENT, and the params are reassigned to request a new layout
        // before the collapsed text is set; a cancelled transition only detaches the listener and
        // changes nothing.
        holder.textView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        holder.textView.layoutParams = holder.textView.layoutParams
        holder.textView.text = collapsedText
        holder.onCollapse?.invoke(callbackText)
    }
}
