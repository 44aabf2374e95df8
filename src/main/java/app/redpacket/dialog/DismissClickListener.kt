/*
 * Click handler that only dismisses the given GiftCardListDialog and then records the click with
 * the Sensors analytics helper.
 */
package app.redpacket.dialog

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class DismissClickListener constructor(val dialog: GiftCardListDialog) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
