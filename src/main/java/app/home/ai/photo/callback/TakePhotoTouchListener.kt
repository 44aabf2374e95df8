/*
 * Gives the button press feedback by animating its scale, and returns false so the view still
 * handles the touch.
 */
package app.home.ai.photo.callback

import android.view.MotionEvent
import android.view.View
import com.ralnotra.gma.cn.view.SecondFloorAIView

/**
 * Presses the take-photo button in while a finger is on it; the click itself goes on.
 */
class TakePhotoTouchListener(private val aiView: SecondFloorAIView) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            // Shrinks to 95 percent over 100 ms; CANCEL is handled with UP so a finger sliding off
            // does not leave the button small.
            MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }
        return false
    }
}
