/*
 * Positions an EnableExclusiveTipView at its anchor and plays the entrance: a jump to rotation
 * -22, scale 0 and full alpha, then growth to 1.05 at 2 degrees, settling at scale 1 and -9,
 * ending at -3, 670 ms in total. The animator sits in tipView.showAnimator, which showAt checks,
 * until it stops.
 */
package com.elrotia.product.widget

import android.view.View
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.utils.ExtendUtil

class TipShowRunnable(private val anchor: View,private val tipView: EnableExclusiveTipView):Runnable {

    override fun run() {
        // Anchor x and y are relative to its parent; the tip's left edge lands near the anchor's
        // right edge, pulled back by a ratio-scaled offset.
        tipView.x = anchor.x + anchor.width - ExtendUtil.getRatioHeight(20f)
        tipView.y = anchor.y + ExtendUtil.dip2px(tipView.context, 4f)
        // Pivot at the middle of the left edge, so scaling and rotation grow the tip out from the
        // side facing the anchor.
        tipView.pivotX = 0f
        tipView.pivotY = tipView.height / 2f
        tipView.showAnimator = ViewAnimator.animate(tipView)
            .property("rotation", -22f)
            .property("scaleX", 0f)
            .property("scaleY",0f)
            .property("alpha", 1f)
            .duration(0)
                .thenAnimate(tipView)
                .property("rotation", 2f)
                .property("scaleX", 1.05f)
                .property("scaleY",1.05f)
                .duration(335)
                .thenAnimate(tipView)
            .property("scaleX", 1f)
            .property("scaleY", 1f)
            .property("rotation", -9f)
            .duration(165)
            .thenAnimate(tipView)
            .property("rotation", -3f)
            .duration(170)
            .onStop(object : AnimationListener.Stop {
                override fun onStop() {
                    tipView.showAnimator = null
                }
            }).start()
    }
}
