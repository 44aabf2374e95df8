/*
 * Click listener that only reports each click on its view through the Sensors Data auto-track
 * helper.
 */
package app.ui.listener

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

object TrackClickListener : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
