/*
 * Set as the upgrade view's click listener. It dismisses that view and then reports the click to
 * the auto-track helper; it does nothing else.
 */
package app.ui.listener

import android.view.View
import com.elrotia.library.ui.view.UpgradeView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * A tap on the upgrade view outside its ad closes it.
 */
class UpgradeViewClickListener(private val upgradeView: UpgradeView) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        upgradeView.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
