package order.arrive.confirm

import android.view.View
import com.elrotia.order.activity.OrderActivity

class CancelClickListener2(private val dialog: MapLocationDialog) :View.OnClickListener {

    /**
     * Only closes the dialog, and does nothing when no listener is set. The listener must be an
     * OrderActivity.MapLocationDialogListener, or the cast throws.
     */
    override fun onClick(v: View) {
        dialog.listener?.apply {
            this as OrderActivity.MapLocationDialogListener
            if (`this$0`.mapLocationDialog.isShowing) {
                `this$0`.mapLocationDialog.dismiss()
            }
        }
    }
}
