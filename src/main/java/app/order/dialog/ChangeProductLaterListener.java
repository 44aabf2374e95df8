/*
 * Handles the second button of a SingleProductsDialog: with a callback set, it uploads the
 * dialog's cancel text as the event and calls onCancel. The click always goes to the analytics
 * tracker, and the dialog is not dismissed here.
 */
package app.order.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChangeProductLaterListener implements View.OnClickListener {

    public final SingleProductsDialog dialog;
    public final SingleProductsDialog.SingleProductsCallback callback;

    public ChangeProductLaterListener(SingleProductsDialog dialog, SingleProductsDialog.SingleProductsCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        if (callback != null) {
            // Cleared before the report so that a later dismiss() does not also upload "_".
            dialog.uploadOnDismiss = false;
            dialog.reportEvent(dialog.cancelText);
            callback.onCancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
