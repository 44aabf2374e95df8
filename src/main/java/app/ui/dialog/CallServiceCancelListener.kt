/*
 * Cancel handler for CallServiceDialog: tells its listener onCancel, then dismisses the dialog.
 */
package app.ui.dialog

import android.view.View

class CallServiceCancelListener(private val dialog: CallServiceDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog?.listener?.onCancel()
        dialog?.dismiss()
    }
}
