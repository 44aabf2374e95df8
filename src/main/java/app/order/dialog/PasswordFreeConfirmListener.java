/*
 * Confirm-button handler for PasswordFreeDialog: it calls the dialog's onConfirm callback when one
 * is set, then dismisses the dialog and records the click. A null callback still closes the
 * dialog.
 */
package app.order.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PasswordFreeConfirmListener implements View.OnClickListener {

    public final PasswordFreeDialog dialog;

    public PasswordFreeConfirmListener(PasswordFreeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (dialog.callback != null) {
            dialog.callback.onConfirm();
        }
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
