package app.home.callback

import android.view.View
import app.ui.animation.BezierInterpolator
import com.github.florent37.viewanimator.ViewAnimator
import com.ralnotra.gma.cn.model.home.IBrokenModel

interface ClickAnimHolder {

    /** A card that plays an animation when the home list picks it. */
    fun startAnimation() {}

    fun stopAnimation() {}

    companion object ClickAnimHelper {

        /** The shared click-animation state (Java reads it as ClickAnimHolder.helper). */
        @JvmField
        val helper = ClickAnimState()

        @JvmField
        val cache = hashMapOf<String, String>()

        // Shrinks the view slightly and restores it, then notifies the listener
        fun animateClick(targetView: View, listener: IBrokenModel.ClickAnimationListener?) {
            // Holds the chain only until it stops.
            var animator: ViewAnimator? = null
            val interpolator = BezierInterpolator(0.33f, 1.00f, 0.68f, 1.00f)

            // Posted so that the animation starts on the view's thread after any pending layout.
            targetView.post {
                targetView.visibility = View.VISIBLE

                // Two 100 ms steps, 1.0 to 0.95 then back, give a 200 ms press effect before
                // onStop fires.
                animator = ViewAnimator.animate(targetView).scale(1.0f, 0.95f).interpolator(interpolator)
                    .duration(100L)
                    .thenAnimate(targetView).scale(0.95f, 1.0f).interpolator(interpolator)
                    .duration(100L)
                    .onStop {
                        listener?.onStop()
                        animator = null
                    }
                    .start()
            }

        }

        /** Runs the action once the click animation of the view has ended. */
        fun runAfterClickAnim(targetView: View, action: Runnable) {
            animateClick(targetView, object : IBrokenModel.ClickAnimationListener {
                override fun onStop() {
                    action.run()
                }
            })
        }
    }

}

/** State of the home cards' click animations. */
class ClickAnimState {
    /** The list position of the card whose animation plays (-1: none). */
    @Volatile
    var playingPosition = -1

    /** True while a clicked card plays its animation. */
    @Volatile
    var clickPlaying = false

    @Volatile
    var flag = false

    @Volatile
    var pendingCount = 0
}

var ClickAnimHolder.ClickAnimHelper.flag: Boolean
    get() = helper.flag
    set(value) {
        helper.flag = value
    }
