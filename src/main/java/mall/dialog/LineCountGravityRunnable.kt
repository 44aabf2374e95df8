/*
 * Runnable posted to a TextView that centers single-line text and aligns wrapped text to the
 * start, reading lineCount after layout has run.
 */
package mall.dialog

import android.view.Gravity
import android.widget.TextView

internal class LineCountGravityRunnable(private val textView: TextView) : Runnable {
    override fun run() {
        if (textView.lineCount > 1) {
            textView.gravity = Gravity.START or Gravity.LEFT
        } else {
            textView.gravity = Gravity.CENTER
        }
    }
}
