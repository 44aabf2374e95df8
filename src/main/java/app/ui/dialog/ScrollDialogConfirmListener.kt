/*
 * On confirm click, closes the dialog without its "_" report and then reports the dialog's confirm
 * text.
 */
package app.ui.dialog

import android.view.View

class ScrollDialogConfirmListener(private val dialog: ScrollAlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.autoDismiss = false
        dialog.dismiss()
        dialog.uploadDialogEvent(dialog.confirmText)
    }
}
