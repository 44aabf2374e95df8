/*
 * Removes a barrage card's layout from its BarrageCardView when the card's animation ends, and
 * drops the first entry of the view's barrageList.
 */
package app.home.callback

import android.animation.Animator
import android.widget.FrameLayout
import com.ralnotra.gma.cn.view.BarrageCardView

class BarrageAnimatorListener(val barrageView: BarrageCardView, val cardLayout: FrameLayout): Animator.AnimatorListener {

    override fun onAnimationEnd(p0: Animator?) {
        barrageView.removeView(cardLayout)
        // Checks the size first, so an empty list is left alone instead of throwing.
        if (barrageView.barrageList.size > 0) {
            barrageView.barrageList.removeAt(0)
        }
    }

    override fun onAnimationStart(p0: Animator?) {
    }

    override fun onAnimationCancel(p0: Animator?) {
    }

    override fun onAnimationRepeat(p0: Animator?) {
    }
}
