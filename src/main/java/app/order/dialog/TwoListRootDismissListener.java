/*
 * Dismisses a TwoListDialog when its root view outside the card is tapped and records the click.
 * It does not call TwoListCallback, so no choice is reported.
 */
package app.order.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TwoListRootDismissListener implements View.OnClickListener {

    public final TwoListDialog dialog;

    public TwoListRootDismissListener(TwoListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
