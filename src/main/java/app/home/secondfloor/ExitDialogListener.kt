/*
 * Finishes the guard's context on button press, only when that context is an Activity.
 */
package app.home.secondfloor

import android.app.Activity
import android.view.View
import app.ui.dialog.ConfirmDialog

class ExitDialogListener(
    val host: EmulatorGuard
) : ConfirmDialog.DialogButtonListener {
    override fun onButtonClick(view: View) {
        (host.context as? Activity)?.finish()
    }
}
