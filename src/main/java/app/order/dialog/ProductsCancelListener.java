/*
 * Cancel handler for a ProductsDialog: with a listener set, it turns off the dismiss-time upload,
 * reports a button event through reportEvent and calls onCancel. The dialog is not dismissed here.
 * The click is always recorded.
 */
package app.order.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ProductsCancelListener implements View.OnClickListener {

    public final ProductsDialog dialog;

    public ProductsCancelListener(ProductsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (dialog.listener != null) {
            dialog.uploadOnDismiss = false;
            dialog.reportEvent(dialog.confirmText);
            dialog.listener.onCancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
