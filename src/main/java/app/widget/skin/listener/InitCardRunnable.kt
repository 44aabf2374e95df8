/*
 * Passes currSkinId to the card view, read when the runnable runs rather than when it is built.
 */
package app.widget.skin.listener

import com.ralnotra.widget.skin.ui.WidgetSkinActivity

/**
 * Runs once the bound skin cards are laid out: the card of the skin in use is marked as such.
 */
class InitCardRunnable(private val activity: WidgetSkinActivity) : Runnable {
    override fun run() {
        activity.skinCardView.updateOriginalSkin(activity.currSkinId)
    }
}
