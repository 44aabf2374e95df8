/*
 * Handles a tap on the bag's own close icon. It sends a popupClick tracking event and tells the
 * dialog's listener with false, where the product panel's close passes true. It then hides that
 * icon and reports the tap to the Sensors Data auto-tracker.
 */
package app.order.dialog

import android.view.View
import android.widget.ImageView
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.order.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class AddonCloseListener(val dialog: AddonDialog) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        val params = hashMapOf<String, Any?>("popup_type" to "88福袋", "popup_name" to "福袋弹窗")
        params["button_name"] = "福袋关闭"
        params["belong_page"] = "到店取餐订单确认页"
        AppTrackUtil.track("popupClick", params)
        dialog.addonListener?.onHideAddon(false)

        dialog.findViewById<ImageView>(R.id.img_addon_close).visibility = View.GONE
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
