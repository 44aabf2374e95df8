/*
 * Click handler that dismisses the given ReservationDateDialog.
 */
package app.ui.dialog

import android.view.View

class DismissClickListener(private val dialog: ReservationDateDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
