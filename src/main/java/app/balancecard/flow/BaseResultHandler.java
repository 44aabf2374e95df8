/*
 * Shared outcome helpers for payment-flow handlers. The show methods deliver a final result to the
 * PayWorkflow singleton, the is methods test a server response for one status or error code, and
 * the static apply methods copy those flags onto a PluginMainDataModel. Subclasses supply
 * handleResponse, which the flow calls once a response should be acted on rather than reported.
 */
package app.balancecard.flow;

import android.content.Context;

import pay.api.model.BaseRequest;
import app.pay.error.ErrorCode;
import app.net.http.RequestResult;
import pay.flow.PayWorkflow;
import app.util.SafeJsonUtil;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainDataModel;
import app.util.AmountUtil;
import org.json.JSONObject;

public abstract class BaseResultHandler<T extends BaseRequest> implements ResultHandler<T> {
    public void showSignError() {
        PayWorkflow.Holder.INSTANCE.deliverFail(PayWorkflow.Result.newFailure(ErrorCode.CHECK_SIGN_ERROR.code, ErrorCode.CHECK_SIGN_ERROR.message));
    }
    public void showSuccess() {
        PayWorkflow.Holder.INSTANCE.deliverSuccess(PayWorkflow.Result.newSuccess());
    }

    public void showTimeout() {
        PayWorkflow.Holder.INSTANCE.deliverFail(PayWorkflow.Result.newFailure(ErrorCode.TIME_OUT.code, ErrorCode.TIME_OUT.message));
    }

    public boolean isSecretOk(final JSONObject response) {
        // True only when secretStatus is present and equals SS00; a missing key gives false
        // without reading the value.
        return response.has("secretStatus") && AmountUtil.isEqual(SafeJsonUtil.getString(response, "secretStatus", (String) null), "SS00");
    }

    public static void applySecretFreeStatus(final JSONObject response, final PluginMainDataModel model) {
        if (response.has("secretFreeStatus")) {
            final String secretFreeStatus = SafeJsonUtil.getString(response, "secretFreeStatus", "");
            // Pending becomes true for SF01 and false for any other value, including an empty one;
            // with the key absent the model is left unchanged.
            model.setResultPending(AmountUtil.isEqual(secretFreeStatus, "SF01"));
        }
    }

    public static void applySecretStatus(final JSONObject response, final PluginMainDataModel model) {
        if (response.has("secretStatus")) {
            final String secretStatus = SafeJsonUtil.getString(response, "secretStatus", "");
            if (AmountUtil.isEqual(secretStatus, "SS01")) {
                model.setTransPwdSet(true);
                return;
            }
        }
        // Reached both when secretStatus is absent and when it holds anything other than SS01, so
        // the flag is written on every call.
        model.setTransPwdSet(false);
    }

    public void showResult(final RequestResult result) {
        // Used for failures and for cancel or unknown results alike, since the result's code and
        // message are passed through unchanged to deliverFail.
        PayWorkflow.Holder.INSTANCE.deliverFail(PayWorkflow.Result.newFailure(result.code, result.message));
    }

    public boolean isAuthError(final JSONObject response) {
        final String errorCode = SafeJsonUtil.getString(response, "errorCode", "");
        // A missing errorCode reads as an empty string and so gives false.
        return AmountUtil.isEqual(errorCode, "EA002");
    }

    public static void applyAuthStatus(final JSONObject response, final PluginMainDataModel model) {
        if (response.has("errorCode")) {
            final String errorCode = SafeJsonUtil.getString(response, "errorCode", "");
            if (AmountUtil.isEqual(errorCode, "EA002")) {
                model.setAgreementSigned(false);
                return;
            }
        }
        // As in applySecretStatus, the flag is written on every call: false only for EA002, true
        // otherwise, including when errorCode is missing.
        model.setAgreementSigned(true);
    }

    public abstract void handleResponse(Context context, T model, JSONObject params);
}
