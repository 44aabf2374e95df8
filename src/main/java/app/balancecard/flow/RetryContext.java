/*
 * Handles the answer to the account-status query for an ActionHandler and sends each outcome back
 * to that handler. Every callback method first hides the loading indicator held by the handler's
 * ExceptionCallback. It then picks the next step: the handler's screen, a locked-account dialog, a
 * result, a sign or timeout error, or the flow callback. The handler, context and request are kept
 * so that later steps can reuse them.
 */
package app.balancecard.flow;

import android.content.Context;

import org.json.JSONObject;

import app.dialog.prompt.CommonDialog;
import app.net.http.CallbackAdapter;
import app.net.http.RequestResult;
import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import pay.api.ExceptionCallback;
import pay.api.enums.ResultStatus;
import pay.api.model.BaseRequest;

/**
 * The account check of an ActionHandler flow. A normal account (AS01) goes on to the handler's
 * screen; a locked one (AS02) offers to reset the password; any other state, or a failed query, ends
 * the flow with the error, except that an account not yet opened or without a password goes on to
 * the screen that sets it up.
 */
public class RetryContext extends CallbackAdapter<JSONObject> {

    public final ActionHandler handler;
    public final Context context;
    public final BaseRequest request;

    public RetryContext(ActionHandler handler, Context context, BaseRequest request) {
        this.handler = handler;
        this.context = context;
        this.request = request;
    }

    /**
     * Casts handler.callback to ExceptionCallback; every outcome method calls this first, so the
     * loading UI closes on every path.
     */
    private void hide() {
        ((ExceptionCallback) handler.callback).callback.hide();
    }

    @Override
    public void onSuccess(JSONObject response) {
        hide();
        // A missing accStatus reads as an empty string, which falls through to the generic
        // status-exception error below.
        String accStatus = JSONUtils.getString(response, "accStatus", "");
        if ("AS01".equals(accStatus)) {
            handler.onAccountReady(context, request, response);
        } else if ("AS02".equals(accStatus)) {
            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            builder.setShowCloseIcon(true);
            builder.title = context.getString(R.string.dialog_onlinepay_hint_title);
            builder.content = context.getString(R.string.dialog_account_locked_content);
            // Both dialog listeners get this object; cancel also keeps the status, and confirm
            // keeps the full response.
            builder.cancelListener = new PaymentFailListener(this, accStatus);
            builder.confirmListener = new PaymentRetryListener(this, response);
            builder.build().show();
        } else {
            String message;
            // AS00 gets its own message; every other status not handled above shares the generic
            // one.
            if ("AS00".equals(accStatus)) {
                message = context.getString(R.string.error_account_prohibited);
            } else {
                message = context.getString(R.string.error_account_status_exception);
            }
            handler.showResult(new RequestResult(ResultStatus.RESP_FAIL.code, message, accStatus));
        }
    }

    @Override
    public void onFailure(RequestResult result) {
        hide();
        // Some failure bodies still continue the flow: when either of the handler's checks accepts
        // result.json, it is handled like a response instead of ending with the result.
        if (handler.isAuthError(result.json) || handler.isSecretOk(result.json)) {
            handler.handleResponse(context, request, result.json);
        } else {
            handler.showResult(result);
        }
    }

    @Override
    public void onEmpty() {
        hide();
        handler.showSignError();
    }

    @Override
    public void onComplete() {
        hide();
        handler.showTimeout();
    }

    @Override
    public void onError(Exception e) {
        hide();
        handler.callback.onError(e);
    }
}
