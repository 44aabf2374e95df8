/*
 * Retry button of the dialog shown for an unrecognized transaction status. It closes the dialog,
 * clears dialogShowing, and resends the order-status query with the stored params and callback,
 * but only while no pay-code refresh is running.
 */
package app.pay.offline;

import android.view.View;

import java.util.Map;

import org.json.JSONObject;

import app.net.http.DataFormat;
import app.pay.callback.BaseCallback;
import app.request.YecRecordRequest;
import app.dialog.prompt.CommonDialog;

public class TransRetryIfIdleListener implements CommonDialog.DialogButtonListener2 {
    public final Map<String, Object> params;
    public final BaseCallback callback;

    public TransRetryIfIdleListener(Map<String, Object> params, BaseCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onClick2(View view, CommonDialog dialog) {
        dialog.dismiss();
        OffLineQrPayPresenter.dialogShowing = false;
        // When a refresh is running, no query is sent; the refreshed code's success path starts
        // queryPayResult itself, because dialogShowing has just been cleared.
        if (!OffLineQrPayPresenter.fetchingPayCode) {
            new YecRecordRequest(new JSONObject(params), DataFormat.SERIALIZATION, callback);
        }
    }
}
