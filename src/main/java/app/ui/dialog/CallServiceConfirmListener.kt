/*
 * Confirm handler that passes the same number shown on the confirm button to onConfirm, then
 * dismisses.
 */
package app.ui.dialog

import android.view.View

class CallServiceConfirmListener(private val dialog: CallServiceDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog?.listener?.onConfirm("4000-123-456")
        dialog?.dismiss()
    }
}
