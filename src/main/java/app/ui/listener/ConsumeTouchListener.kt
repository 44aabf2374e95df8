/*
 * Swallows every touch on a view by reporting each one as handled.
 */
package app.ui.listener

import android.view.MotionEvent
import android.view.View

object ConsumeTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
