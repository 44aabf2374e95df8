/*
 * On the key-down of Enter, numpad Enter or navigate-next, takes focus off the number view's field
 * and hides the soft keyboard.
 */
package app.ui.listener

import android.view.KeyEvent
import android.view.View
import com.elrotia.library.ui.view.NumberEditView
import com.elrotia.library.utils.ExtendUtil

class HideKeyboardKeyListener(private val view: NumberEditView) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        when (event.action) {
            KeyEvent.ACTION_DOWN -> {
                // on an enter-type key, drop focus and hide the soft keyboard
                when (keyCode) {
                    KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER, KeyEvent.KEYCODE_NAVIGATE_NEXT -> {
                        view.editText?.clearFocus()
                        ExtendUtil.hideSoftInput(v)
                    }
                }
            }
        }

        // Returning false lets the view go on handling the key as usual.
        return false
    }
}
