/*
 * Routes a tap on the share icon to ShareDialog.share with type 0, which is tracked as a WeChat
 * share, then records the click.
 */
package app.api.share

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ShareIconClickListener(val dialog: ShareDialog) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        ShareDialog.share(dialog, 0)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
