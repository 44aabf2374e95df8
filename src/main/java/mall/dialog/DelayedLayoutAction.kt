/*
 * A Runnable the bottom dialog posts, which does one of two layout fixes chosen by step.
 */
package mall.dialog

import android.view.Gravity

/**
 * Runs once the bottom dialog's views are laid out: step 0 lays the container out again with the
 * sizes set meanwhile; steps 1 and 2 centre the description when it fits on one line.
 */
class DelayedLayoutAction(private val step: Int, private val dialog: ErrorBottomDialog) : Runnable {
    override fun run() {
        if (step == 0) {
            dialog.containerLayout?.requestLayout()
            return
        }
        val desc = dialog.descView ?: return
        // lineCount is valid after layout; text of more than one line aligns to the start.
        desc.gravity = if (desc.lineCount > 1) Gravity.START else Gravity.CENTER_HORIZONTAL
    }
}
