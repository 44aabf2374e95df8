package order.arrive.confirm

import android.view.View
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.order.activity.OrderActivity

class ConfirmClickListener2(private val dialog: MapLocationDialog) :View.OnClickListener {

    /**
     * Records the confirm click, closes the dialog, then submits the order. With no listener set,
     * nothing happens at all.
     */
    override fun onClick(v: View) {
        dialog.listener?.apply {
            this as OrderActivity.MapLocationDialogListener
            AppTrackUtil.trackDialogClick("选择取餐餐厅弹窗",
                    "选择取餐餐厅弹窗", `this$0`.trackName, "确认")
            if (`this$0`.mapLocationDialog.isShowing) {
                `this$0`.mapLocationDialog.dismiss()
            }
            `this$0`.submit()
        }
    }
}
