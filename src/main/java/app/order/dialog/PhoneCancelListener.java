/*
 * Cancel-button handler for PhoneDialog: it calls onCancel on the dialog's callback when one was
 * supplied, then dismisses the dialog and records the click. A null callback still closes the
 * dialog.
 */
package app.order.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PhoneCancelListener implements View.OnClickListener {

    public final PhoneDialog dialog;

    public PhoneCancelListener(PhoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        if (dialog.listener != null) {
            dialog.listener.onCancel();
        }
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
