/*
 * Confirm handler for a ProductsDialog: with a listener set, it turns off the dismiss-time upload,
 * reports a button event through reportEvent and calls onConfirm. The dialog is not dismissed
 * here. The click is always recorded.
 */
package app.order.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ProductsConfirmListener implements View.OnClickListener {

    public final ProductsDialog dialog;

    public ProductsConfirmListener(ProductsDialog dialog) {
        this.dialog =  dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        if (dialog.listener != null) {
            dialog.uploadOnDismiss = false;
            dialog.reportEvent(dialog.cancelText);
            dialog.listener.onConfirm();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
