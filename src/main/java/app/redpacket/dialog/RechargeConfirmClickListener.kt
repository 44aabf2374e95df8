/*
 * Closes a RechargeInfoDialog, then tells the listener, if there is one, that the user confirmed
 * the recharge.
 */
package app.redpacket.dialog

import android.view.View

class RechargeConfirmClickListener(private val dialog: RechargeInfoDialog,
                                   private val listener: RechargeInfoDialog.RechargeDialogListener?) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        listener?.onConfirm()
    }
}
