/*
 * Click handler that dismisses a CallServiceDialog without notifying its listener.
 */
package app.ui.dialog

import android.view.View

class CallServiceDismissListener(private val dialog: CallServiceDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
