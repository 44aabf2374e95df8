/*
 * Click handler that records a popup click event and dismisses the given ExitDetainDialog, without
 * calling the dialog's listener.
 */
package app.store.dialog

import android.view.View
import app.product.tracking.ProductTracker

class StayClickListener(private val dialog: ExitDetainDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        /**
         * 埋点
         */
        ProductTracker.trackPopupClick("菜单挽留" , ProductTracker.getBelongPage() , "" , "留下看看" , "提示弹窗")
        dialog.dismiss()
    }
}
