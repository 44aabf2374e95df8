/*
 * Confirm handler for a TablewareDialog: it passes selectedIndex to selectListener.onSelect when a
 * listener exists and an item was chosen. It then dismisses in every case and records the click.
 */
package app.order.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TablewareConfirmListener implements View.OnClickListener {

    public final TablewareDialog dialog;

    public TablewareConfirmListener(TablewareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        if (dialog.selectListener != null) {
            // -1 means nothing was picked; in that case confirm just closes the dialog.
            if (dialog.selectedIndex != -1) {
                dialog.selectListener.onSelect(dialog.selectedIndex);
            }
        }
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
