/*
 * Dialog button handler that dismisses the dialog, finishes the held activity, then reports the
 * click to the analytics auto-track helper. The fragment passed to the constructor is not stored;
 * only the activity is kept.
 */
package app.qrcode;

import android.app.Activity;
import android.content.DialogInterface;

import com.elrotia.qrcode.QRScanFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FinishOnClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public FinishOnClickListener(QRScanFragment fragment, Activity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.finish();
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
    }
}
