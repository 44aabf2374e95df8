/*
 * Cancel handler for a TablewareDialog: it only dismisses the dialog and records the click, so the
 * selection listener is not called and any chosen index is not passed on.
 */
package app.order.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TablewareCancelListener implements View.OnClickListener {

    public final TablewareDialog dialog;

    public TablewareCancelListener(TablewareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
