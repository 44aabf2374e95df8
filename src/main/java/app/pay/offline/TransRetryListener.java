/*
 * Retry button of the TS04 failure dialog. It closes the dialog, clears dialogShowing, and always
 * resends the order-status query, reusing the caller's params map and callback so the same result
 * handling runs again, without checking fetchingPayCode.
 */
package app.pay.offline;

import android.view.View;

import java.util.Map;

import org.json.JSONObject;

import app.net.http.DataFormat;
import app.pay.callback.BaseCallback;
import app.request.YecRecordRequest;
import app.dialog.prompt.CommonDialog;

public class TransRetryListener implements CommonDialog.DialogButtonListener2 {
    public final Map<String, Object> params;
    public final BaseCallback callback;

    public TransRetryListener(Map<String, Object> params, BaseCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onClick2(View view, CommonDialog dialog) {
        dialog.dismiss();
        OffLineQrPayPresenter.dialogShowing = false;
        new YecRecordRequest(new JSONObject(params), DataFormat.SERIALIZATION, callback);
    }
}
