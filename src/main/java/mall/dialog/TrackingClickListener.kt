/*
 * Click listener that only reports the clicked view to the Sensors Data auto-tracker;
 * GiftSelectDialog sets it on its root panel.
 */
package mall.dialog

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal object TrackingClickListener : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
