/*
 * Click handler that dismisses the coupon detail dialog and records the tap for automatic click
 * tracking.
 */
package app.order.dialog

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class PopupCloseClickListener(private val dialog: CouponDetailDialog) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
