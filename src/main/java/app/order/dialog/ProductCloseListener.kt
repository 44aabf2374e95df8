/*
 * Handles a tap on the product panel's close icon. It tracks a popupClick event named after the
 * chosen product, with an empty name when there is none, and tells the listener with true. It then
 * hides the icon and reports the tap to the Sensors Data auto-tracker.
 */
package app.order.dialog

import android.view.View
import android.widget.ImageView
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.order.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ProductCloseListener(val dialog: AddonDialog) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        val productName = dialog.productItem?.productName ?: ""
        val params = hashMapOf<String, Any?>("popup_type" to "88福袋", "popup_name" to productName)
        params["button_name"] = "餐品名称关闭"
        params["belong_page"] = "到店取餐订单确认页"
        AppTrackUtil.track("popupClick", params)
        dialog.addonListener?.onHideAddon(true)

        dialog.findViewById<ImageView>(R.id.img_close).visibility = View.GONE
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
