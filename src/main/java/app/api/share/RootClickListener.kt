/*
 * Dismisses the ShareDialog when its root layout is tapped, then hands the clicked view to the
 * Sensors Data auto-track helper.
 */
package app.api.share

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class RootClickListener(val dialog: ShareDialog) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
