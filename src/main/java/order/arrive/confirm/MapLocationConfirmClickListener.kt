/*
 * The confirm button handler of the map location dialog.
 */
package order.arrive.confirm

import android.view.View
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.order.activity.OrderActivity

class MapLocationConfirmClickListener(private val dialog: MapLocationDialog) :View.OnClickListener {

    /**
     * Records the confirm click, closes the dialog, then submits the order. With no listener set,
     * nothing happens at all.
     */
    override fun onClick(v: View) {
        dialog.listener?.apply {
            AppTrackUtil.trackDialogClick("选择取餐餐厅弹窗",
                    "选择取餐餐厅弹窗", (dialog.ownerActivity as? OrderActivity)?.trackName, "确认")
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            // Called after the dialog is dismissed, on the dialog's listener, with the dialog's
            // storeOutput.
            onSubmit(dialog.storeOutput)
        }
    }
}
