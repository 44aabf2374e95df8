/*
 * Close-button handler for PasswordFreeDialog: it calls the dialog's onClose callback when one is
 * set, then dismisses the dialog and records the click. The callback runs while the dialog is
 * still open.
 */
package app.order.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PasswordFreeCloseListener implements View.OnClickListener {

    public final PasswordFreeDialog dialog;

    public PasswordFreeCloseListener(PasswordFreeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        if (dialog.callback != null) {
            dialog.callback.onClose();
        }
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
