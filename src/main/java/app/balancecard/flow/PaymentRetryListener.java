/*
 * Confirm-button handler that works with a RetryContext. It closes the dialog and re-runs the
 * handler's handleResponse with the context's Context and request and a new JSONObject built from
 * the given response. The handler's shared params map is not touched.
 */
package app.balancecard.flow;

import android.view.View;

import app.dialog.prompt.CommonDialog;
import app.util.SafeJsonUtil;
import org.json.JSONObject;

public class PaymentRetryListener implements CommonDialog.DialogButtonListener2 {
    public final RetryContext outer;
    public final JSONObject response;

    public PaymentRetryListener(final RetryContext outer, final JSONObject response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public void onClick2(final View view, final CommonDialog dialog) {
        dialog.dismiss();
        this.outer.handler.handleResponse(outer.context, outer.request, new JSONObject(SafeJsonUtil.toMap(response)));
    }
}
