/*
 * Click handler for the dialog's negative button: calls the dialog's cancelListener when one is
 * set, otherwise dismisses the dialog, then reports the click to the auto-track helper.
 */
package app.dialog.prompt;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NegativeClickListener implements View.OnClickListener {
    public final CommonDialog dialog;

    public NegativeClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // A set listener replaces the default dismissal, so it must dismiss the dialog itself if
        // the dialog should close.
        if (dialog.cancelListener != null) {
            dialog.cancelListener.onClick2(view, dialog);
        } else {
            dialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
