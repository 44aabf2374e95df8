/*
 * Dismisses the given coupon error dialog on any view click.
 */
package app.ui.dialog

import android.view.View

class DialogDismissListener(private val dialog: CouponErrorDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
