/*
 * Closes the given PosterShareDialog when its view is clicked, then reports the click to the
 * Sensors Data auto-track helper.
 */
package app.api.share

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CancelClickListener (private val dialog: PosterShareDialog) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
