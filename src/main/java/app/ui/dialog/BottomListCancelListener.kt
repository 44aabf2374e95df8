/*
 * Click handler that closes the given BottomListDialog when its view is tapped.
 */
package app.ui.dialog

import android.view.View

class BottomListCancelListener(private val dialog: BottomListDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog?.dismiss()
    }

}
