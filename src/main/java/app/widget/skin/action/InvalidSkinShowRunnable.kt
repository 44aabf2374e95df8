/*
 * Runnable that calls clearInvalidSkins and then addInvalidSkins with the given list, in that
 * order, on the activity's adapter as read when it runs.
 */
package app.widget.skin.action

import com.ralnotra.widget.skin.bean.InvalidSkinBean
import com.ralnotra.widget.skin.ui.InvalidSkinActivity

/**
 * Puts the expired skins (the last entry carries the bottom tips) into the list.
 */
class InvalidSkinShowRunnable(
    private val activity: InvalidSkinActivity,
    private val skins: List<InvalidSkinBean>
) : Runnable {
    override fun run() {
        activity.adapter.clearInvalidSkins()
        activity.adapter.addInvalidSkins(skins)
    }
}
