/*
 * Click handler for the call-MDS confirm button: it closes the dialog, then reports the click to
 * Sensors autotracking.
 */
package app.store.dialog

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CallMdsDismissListener(val dialog: CallMdsDialog): View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
