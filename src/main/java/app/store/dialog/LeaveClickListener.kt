/*
 * Click handler that records a popup click event, dismisses the given ExitDetainDialog, then calls
 * its listener's onCancel when a listener is set.
 */
package app.store.dialog

import android.view.View
import app.product.tracking.ProductTracker

class LeaveClickListener(private val dialog: ExitDetainDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        /**
         * 埋点
         */
        ProductTracker.trackPopupClick("菜单挽留" , ProductTracker.getBelongPage() , "" , "残忍离开" , "提示弹窗")
        dialog.dismiss()
        dialog.listener?.onCancel()
    }
}
