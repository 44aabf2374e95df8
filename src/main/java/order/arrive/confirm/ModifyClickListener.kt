/*
 * Handles the dialog's change-store icon: while a listener is set, it records a tracking event,
 * closes the dialog and asks the owning OrderActivity to open store selection.
 */
package order.arrive.confirm

import android.view.View
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.order.activity.OrderActivity

class ModifyClickListener(private val dialog: MapLocationDialog) :View.OnClickListener {

    override fun onClick(v: View) {
        dialog.listener?.apply {
            AppTrackUtil.trackDialogClick("选择取餐餐厅弹窗",
                    "选择取餐餐厅弹窗", (dialog.ownerActivity as? OrderActivity)?.trackName, "修改")
            // If ownerActivity is not an OrderActivity, the tracking name is null and no jump
            // happens.
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            (dialog.ownerActivity as? OrderActivity)?.jumpToStoreSelect()
        }
    }
}
