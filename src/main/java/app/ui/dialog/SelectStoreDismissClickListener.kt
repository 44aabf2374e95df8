/*
 * Closes the store sheet through its dismiss call, then reports the click to the auto-track
 * helper. The tapped view is used only for tracking.
 */
package app.ui.dialog

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * Dismisses the store sheet when its background is tapped. The change listener is not notified.
 */
internal class SelectStoreDismissClickListener(private val dialog: SelectStoreDialog) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
