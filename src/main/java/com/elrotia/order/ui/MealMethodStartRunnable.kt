/*
 * Second step of a selected item's animation. If the item has no cached tick view, nothing
 * happens. Otherwise the tick is made visible, then scaled from 0 up to 1.2 and back to 1.0 on
 * both axes over 450 ms.
 */
package com.elrotia.order.ui

import android.view.View
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.order.R

/**
 * The follow-up of a selected item's pulse: the tick pops in while the item settles.
 */
class MealMethodStartRunnable(private val view: MealMethodView) : Runnable {
    override fun run() {
        val tick = view.findCachedView(R.id.iv_selected) ?: return
        tick.visibility = View.VISIBLE
        // The builder chain ends on its animator, which receives the duration and is started. The
        // running animator is stored on the view in selectedAnimator.
        view.selectedAnimator = ViewAnimator.animate(tick).run {
            scaleX(0f, 1.2f, 1.0f)
            property("scaleY", 0f, 1.2f, 1.0f)
            viewAnimator
        }.apply {
            duration(450L)
            start()
        }
    }
}
