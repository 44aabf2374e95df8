/*
 * Returning true claims every touch event, so the strip's own scrolling and click handling never
 * receive any.
 */
package app.home.ai.photo.callback

import android.view.MotionEvent
import android.view.View

/**
 * The barrage strip moves by itself; touches on it are consumed so it cannot be scrolled by hand.
 */
class ScrollTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean = true
}
