/*
 * Runnable that smooth-scrolls the page to its top, finding the scroll view through
 * WidgetSkinActivity.getScrollViewOf.
 */
package app.widget.skin.page

import com.ralnotra.widget.skin.ui.WidgetSkinActivity

/**
 * Scrolls the skin page back to its top, where the card that was just brought up sits.
 */
class DelayedSkinSwitch(private val slider: SkinActivityPageSlider) : Runnable {
    override fun run() {
        WidgetSkinActivity.getScrollViewOf(slider.mActivity).smoothScrollTo(0, 0)
    }
}
