/*
 * Touch listener that presses the hero view's center on finger down and pulses it on finger up. It
 * returns false, so the touch is not consumed here.
 */
package app.home.callback

import android.view.MotionEvent
import android.view.View
import com.ralnotra.gma.cn.view.MaileChickenHeroView

class MaileChickenTouchListener(private val heroView: MaileChickenHeroView): View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            MaileChickenHeroView.pressCenter(heroView)
        } else if (event.action == MotionEvent.ACTION_UP) {
            MaileChickenHeroView.pulseCenter(heroView)
        }
        return false
    }
}
