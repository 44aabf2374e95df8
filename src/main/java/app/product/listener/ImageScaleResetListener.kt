/*
 * When the animation stops, sets the image's horizontal and vertical scale back to 1.
 */
package app.product.listener

import com.elrotia.library.ui.view.McdImage
import com.github.florent37.viewanimator.AnimationListener

/**
 * 还原动画的scale为1
 * */
class ImageScaleResetListener (
    private val mcdImage: McdImage
) : AnimationListener.Stop {
    override fun onStop() {
        mcdImage.scaleX = 1f
        mcdImage.scaleY = 1f
    }

}
