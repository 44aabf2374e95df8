/*
 * A cancel button handler that closes the map location dialog.
 */
package order.arrive.confirm

import android.view.View

class MapLocationCancelClickListener(private val dialog: MapLocationDialog) :View.OnClickListener {

    /**
     * Only closes the dialog, and does nothing when no listener is set.
     */
    override fun onClick(v: View) {
        // apply serves only as a null check; the listener itself is not called.
        dialog.listener?.apply {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }
}
