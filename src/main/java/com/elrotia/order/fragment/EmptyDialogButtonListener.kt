/*
 * Confirm-dialog button listener whose click handler does nothing at all.
 */
package com.elrotia.order.fragment

import android.view.View
import app.ui.dialog.ConfirmDialog

class EmptyDialogButtonListener : ConfirmDialog.DialogButtonListener {
    override fun onButtonClick(view: View) {
    }
}
