/*
 * Empties the number field and moves its cursor to the start on each touch. Returning false lets
 * the field still handle the touch.
 */
package app.ui.listener

import android.view.MotionEvent
import android.view.View
import com.elrotia.library.ui.view.NumberEditView

class ClearTextTouchListener(private val view: NumberEditView) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        view.editText?.setText("")
        view.editText?.setSelection(0)
        return false
    }
}
