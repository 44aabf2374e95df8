/*
 * Confirm handler for a TwoListDialog: when a callback is set and a date index exists, it reports
 * dateIndex and timeIndex through confirm, then dismisses and records the click. Before setData,
 * or after setData with an empty list, dateIndex is -1, so only the dismiss happens.
 */
package app.order.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TwoListConfirmListener implements View.OnClickListener {

    public final TwoListDialog dialog;

    public TwoListConfirmListener(TwoListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        if (dialog.listener != null && dialog.dateIndex != -1) {
            dialog.listener.confirm(dialog.dateIndex, dialog.timeIndex);
        }
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
