/*
 * Click handler that closes the coupon detail dialog, then reports the tapped view to the
 * analytics click tracker.
 */
package app.order.dialog

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class PopupDismissClickListener(private val dialog: CouponDetailDialog) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
