/*
 * Confirm-button handler for the addon dialog: passes the dialog's current product to its
 * listener, if one is set, then closes the dialog.
 */
package app.order.dialog

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class AddonConfirmClickListener(private val dialog: AddonDialog) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.addonListener?.onAddAddonProduct(dialog.productItem)
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
