/*
 * On each animator frame, the current Float value is copied onto both scale axes of the pick-one
 * dialog's recycler_view, so the list grows or shrinks evenly. If the dialog has no view yet, or
 * the list is missing, that frame is skipped.
 */
package app.redpacket.dialog.ui

import android.animation.ValueAnimator
import com.elrotia.user.R
import com.elrotia.user.dialog.coupon.CouponNTakeOneDialog

/**
 * Scales the pick-one dialog's coupon list with the animator's value.
 */
class DialogUpdateListener(private val dialog: CouponNTakeOneDialog) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val scale = animation.animatedValue as Float
        dialog.view?.findViewById<android.view.View>(R.id.recycler_view)?.apply {
            scaleX = scale
            scaleY = scale
        }
    }
}
