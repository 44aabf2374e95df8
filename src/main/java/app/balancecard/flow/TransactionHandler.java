/*
 * Runs the balance-card payment flow as a chain of asynchronous stages. start queries the account,
 * AccountCheckCallback judges account, secret and balance status, PasswordCheckCallback checks
 * whether a password is enabled, and TransactionCallback reads a transaction record when the
 * status is still open. Each stage either hands JSON to the subclass's handleResponse, opens a
 * dialog whose button listeners resume the flow, or delivers a result through PayWorkflow. The
 * context, request, callback and params fields are set in start and shared by every callback and
 * listener, so start must run first.
 */
package app.balancecard.flow;

import android.content.Context;
import android.view.View;

import pay.api.ExceptionCallback;
import pay.api.enums.ResultStatus;
import pay.api.listener.ActionListener;
import pay.api.model.BaseRequest;
import pay.api.model.PaymentRequest;
import app.pay.sdk.core.log.ResponseChecker;
import app.pay.error.ErrorCode;
import app.net.http.CallbackAdapter;
import app.net.http.DataFormat;
import app.net.http.RequestResult;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.NetPackReqUtils;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.NetPackage;
import app.request.ClientTypeQueryRequest;
import app.request.CloseAccountRequest;
import app.request.YecRecordRequest;
import app.prefs.PreferenceStore;
import app.dialog.prompt.CommonDialog;
import app.util.SafeJsonUtil;
import pay.flow.PayWorkflow;
import cn.bramelio.mcbalancecard.plugin.R;
import app.util.AmountUtil;
import compat.text.string.helper.StringConcat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class TransactionHandler extends BaseResultHandler {
    public Context context;
    public PaymentRequest request;
    public FlowCallback callback;
    /**
     * Response fields collected across stages. start creates it empty; AccountCheckCallback and
     * BalanceRetryListener replace it, while PasswordCheckCallback and the recharge listeners add
     * to it before sending it to handleResponse as JSON.
     */
    public Map<String, String> params;

    @Override
    public void start(final Context context, final BaseRequest model, final ActionListener listener, final FlowCallback callback) {
        // Both casts are preconditions: a non-PaymentRequest model or a callback that is not an
        // ExceptionCallback throws ClassCastException before any field is set.
        final PaymentRequest request = (PaymentRequest) model;
        ((ExceptionCallback) callback).callback.show();
        this.callback = callback;
        this.context = context;
        this.request = request;
        // A fresh map on each run keeps values from an earlier payment out of this one.
        this.params = new HashMap<String, String>(8);
        final NetPackage response;
        try {
            // If building the query throws or the result has isSucc false, the flow ends through
            // callback.onError and no CloseAccountRequest is created.
            response = NetPackReqUtils.packAccountQueryReq(request.toMap());
            // An unsuccessful response hides the indicator and reports a failure.
            if (!response.isSucc) {
                ((ExceptionCallback) callback).callback.hide();
                this.callback.onError(new Exception(this.context.getString(R.string.error_get_account_data_fails)));
                return;
            }
        } catch (Exception exception) {
            ((ExceptionCallback) callback).callback.hide();
            this.callback.onError(exception);
            return;
        }
        // Stores request.psp under the TOKEN key before the account request goes out.
        AmountUtil.saveValue("TOKEN", this.request.psp);
        // The request object is not kept; its outcome arrives only through AccountCheckCallback.
        new CloseAccountRequest(response.reqData, DataFormat.SERIALIZATION, new AccountCheckCallback());
    }

    /**
     * Maps a transaction status onto a final PayWorkflow result. TS01 delivers success; TS02, TS04
     * and TS05 deliver failure with the server's responseCode and responseMsg, falling back to
     * SYSTEM_ERROR and a status-specific message. Any other status, including empty, delivers
     * nothing, and this method never hides the indicator, so callers handle both.
     */
    public final void handleTransStatus(final String transStatus, final JSONObject response) {
        if (AmountUtil.isEqual(transStatus, "TS02")) {
            final String responseMsg = SafeJsonUtil.getString(response, "responseMsg", this.context.getString(R.string.hint_trans_result_fails));
            final String responseCode = SafeJsonUtil.getString(response, "responseCode", ErrorCode.SYSTEM_ERROR.code);
            final String mappedCode = ResultStatus.RESP_FAIL.code;
            PayWorkflow.Holder.INSTANCE.deliverFail(PayWorkflow.Result.newFailure(responseCode, responseMsg));
        } else if (AmountUtil.isEqual(transStatus, "TS01")) {
            PayWorkflow.Holder.INSTANCE.deliverSuccess(PayWorkflow.Result.newSuccess());
        } else if (AmountUtil.isEqual(transStatus, "TS04")) {
            final String responseMsg = SafeJsonUtil.getString(response, "responseMsg", this.context.getString(R.string.hint_trans_result_close));
            final String responseCode = SafeJsonUtil.getString(response, "responseCode", ErrorCode.SYSTEM_ERROR.code);
            final String mappedCode = ResultStatus.RESP_FAIL.code;
            PayWorkflow.Holder.INSTANCE.deliverFail(PayWorkflow.Result.newFailure(responseCode, responseMsg));
        } else if (AmountUtil.isEqual(transStatus, "TS05")) {
            final String responseMsg = SafeJsonUtil.getString(response, "responseMsg", this.context.getString(R.string.hint_trans_result_unknown));
            final String responseCode = SafeJsonUtil.getString(response, "responseCode", ErrorCode.SYSTEM_ERROR.code);
            final String mappedCode = ResultStatus.RESP_FAIL.code;
            PayWorkflow.Holder.INSTANCE.deliverFail(PayWorkflow.Result.newFailure(responseCode, responseMsg));
        }
    }

    /**
     * Receives the transaction-record reply requested when the password check returned TS03 or
     * TS05.
     */
    public class TransactionCallback extends CallbackAdapter {
        @Override
        public void onSuccess(final Object data) {
            final JSONObject response = (JSONObject) data;
            final String transStatus = SafeJsonUtil.getString(response, "transStatus", "");
            // TS03 is still reported as an unknown result through showResult rather than as
            // success or failure; other statuses go to handleTransStatus, where TS05 becomes a
            // failure.
            if (AmountUtil.isEqual(transStatus, "TS03")) {
                final String responseMsg = SafeJsonUtil.getString(response, "responseMsg", TransactionHandler.this.context.getString(R.string.hint_trans_result_unknown));
                final String responseCode = SafeJsonUtil.getString(response, "responseCode", ErrorCode.SYSTEM_ERROR.code);
                final RequestResult result = new RequestResult(ResultStatus.RESP_UNKNOWN.code, responseMsg, responseCode);
                TransactionHandler.this.showResult(result);
            } else {
                TransactionHandler.this.handleTransStatus(transStatus, response);
            }
            ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
        }

        /**
         * As in the other two callbacks, an empty reply counts as a sign-check error, onComplete
         * as a timeout, and a server failure is shown as received.
         */
        @Override
        public void onEmpty() {
            ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
            TransactionHandler.this.showSignError();
        }

        @Override
        public void onComplete() {
            ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
            TransactionHandler.this.showTimeout();
        }

        @Override
        public void onFailure(final RequestResult result) {
            ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
            TransactionHandler.this.showResult(result);
        }

        @Override
        public void onError(final Exception exception) {
            ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
            TransactionHandler.this.callback.onError(exception);
        }

        /**
         * Left empty: the indicator is shown in start and hidden on the result paths instead.
         */
        public void onStart() {}

        public void onFinish() {}
    }

    /**
     * Handles the reply to ClientTypeQueryRequest, which is sent only when the balance covers the
     * amount. enablePwd 1 hands over to the subclass, 0 reads a transaction status from the same
     * reply, and any other value fails the flow.
     */
    public class PasswordCheckCallback extends CallbackAdapter {
        @Override
        public void onSuccess(final Object data) {
            final JSONObject response = (JSONObject) data;
            ResponseChecker.check(response);
            final int enablePwd = SafeJsonUtil.getInt(response, "enablePwd", -1);
            if (enablePwd == 1) {
                // Merged into the params kept from the account check, so keys in this reply
                // overwrite same-named account fields.
                TransactionHandler.this.params.putAll(SafeJsonUtil.toMap(response));
                TransactionHandler.this.handleResponse(TransactionHandler.this.context, TransactionHandler.this.request, new JSONObject(TransactionHandler.this.params));
                ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
            } else if (enablePwd == 0) {
                final String transStatus = SafeJsonUtil.getString(response, "transStatus", "");
                // TS03 and TS05 are not treated as final here: a record is fetched with transId,
                // memberId and token, and TransactionCallback hides the indicator and delivers the
                // outcome.
                if (AmountUtil.isEqual(transStatus, "TS03") || AmountUtil.isEqual(transStatus, "TS05")) {
                    final Map<String, String> map = new HashMap<String, String>(3);
                    map.put("transId", TransactionHandler.this.request.getTransId());
                    map.put("memberId", TransactionHandler.this.request.username);
                    map.put("token", TransactionHandler.this.request.psp);
                    new YecRecordRequest(new JSONObject(map), DataFormat.SERIALIZATION, new TransactionCallback());
                } else {
                    TransactionHandler.this.handleTransStatus(transStatus, response);
                    ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
                }
            } else {
                // The message includes the unexpected enablePwd value; for example, a reply
                // without the key reads as -1 and lands here.
                final RequestResult result = new RequestResult(ResultStatus.RESP_FAIL.code, StringConcat.concat("程序异常：enablePwd=", enablePwd), ErrorCode.SYSTEM_ERROR.code);
                TransactionHandler.this.showResult(result);
                ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
            }
        }

        @Override
        public void onEmpty() {
            ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
            TransactionHandler.this.showSignError();
        }

        @Override
        public void onComplete() {
            ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
            TransactionHandler.this.showTimeout();
        }

        @Override
        public void onFailure(final RequestResult result) {
            ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
            final String errorCode = result.code;
            // These three codes are handed to the subclass with the failure body merged into
            // params rather than shown as failures.
            final boolean isFailure = "EC027".equals(errorCode) || "EC028".equals(errorCode) || "EC029".equals(errorCode);
            if (isFailure) {
                TransactionHandler.this.params.putAll(SafeJsonUtil.toMap(result.json));
                TransactionHandler.this.handleResponse(TransactionHandler.this.context, TransactionHandler.this.request, new JSONObject(TransactionHandler.this.params));
            } else if ("EA004".equals(errorCode)) {
                // balance was put into params by AccountCheckCallback from the account response.
                final String balance = TransactionHandler.this.params.get("balance");
                String balanceMessage = String.format(TransactionHandler.this.context.getString(R.string.hint_recharge_surplus_amt_title), TransactionHandler.this.context.getString(R.string.recharge_amtselect_amt_unit));
                String rechargeAmount = "";
                // Example: amount 1000 and balance 300 give 700, appended to the message through
                // AmountUtil.format and used as the recharge amount. With balance absent the
                // dialog opens with the base message and an empty amount; if parsing throws,
                // callback.onError is called and the dialog still opens that way.
                if (balance != null) {
                    try {
                        final long balanceValue = Long.parseLong(balance);
                        final long amount = Long.parseLong(TransactionHandler.this.request.amount);
                        final long difference = amount - balanceValue;
                        balanceMessage += AmountUtil.format(difference);
                        rechargeAmount = String.valueOf(difference);
                    } catch (final Exception exception) {
                        TransactionHandler.this.callback.onError(exception);
                    }
                }
                final CommonDialog.Builder builder = new CommonDialog.Builder(TransactionHandler.this.context);
                builder.setShowCloseIcon(true);
                builder.title = TransactionHandler.this.context.getString(R.string.hint_user_balance_no_enough);
                builder.content = balanceMessage;
                builder.cancelListener = new CommonDialog.DialogButtonListener2() {
                    @Override
                    public void onClick2(final View view, final CommonDialog dialog) {
                        dialog.dismiss();
                        // Cancel reports a cancelled result carrying EA004, matching
                        // BalanceLackCancelListener.
                        final RequestResult result2 = new RequestResult(ResultStatus.RESP_CANCEL.code, TransactionHandler.this.context.getString(R.string.hint_balance_lack_and_cancel), errorCode);
                        TransactionHandler.this.showResult(result2);
                    }
                };
                // Copied to a final local so the anonymous listener can capture it.
                final String finalAmount = rechargeAmount;
                builder.confirmListener = new CommonDialog.DialogButtonListener2() {
                    @Override
                    public void onClick2(final View view, final CommonDialog dialog) {
                        dialog.dismiss();
                        // The failure body is merged first, then errorCode and needRechargeAmount
                        // are set so they win over same-named keys in the body.
                        TransactionHandler.this.params.putAll(SafeJsonUtil.toMap(result.json));
                        TransactionHandler.this.params.put("errorCode", errorCode);
                        TransactionHandler.this.params.put("needRechargeAmount", finalAmount);
                        TransactionHandler.this.handleResponse(TransactionHandler.this.context, TransactionHandler.this.request, new JSONObject(TransactionHandler.this.params));
                    }
                };
                builder.positiveText = TransactionHandler.this.context.getString(R.string.hint_recharge_and_pay);
                final CommonDialog dialog = builder.build();
                dialog.show();
            } else {
                // Any other failure code is shown as a final result.
                TransactionHandler.this.showResult(result);
            }
        }

        @Override
        public void onError(final Exception exception) {
            ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
            TransactionHandler.this.callback.onError(exception);
        }

        public void onStart() {}

        public void onFinish() {}
    }

    /**
     * Handles the account-query reply from start. AS01 continues through the secret and balance
     * checks, AS02 offers a locked-account dialog, and any other status fails the flow.
     */
    public class AccountCheckCallback extends CallbackAdapter {
        // Enclosing handler, read by the dialog button listeners.
        public final TransactionHandler handler = TransactionHandler.this;

        @Override
        public void onSuccess(final Object data) {
            final JSONObject response = (JSONObject) data;
            ResponseChecker.check(response);
            // Recorded for every successful reply, before accStatus is examined.
            PreferenceStore.Holder.INSTANCE.setOrderResourceType(TransactionHandler.this.request.getAppId());
            final String accStatus = SafeJsonUtil.getString(response, "accStatus", "");
            if ("AS01".equals(accStatus)) {
                // With secretStatus SS00 the raw response goes straight to the subclass, with no
                // balance check and no params update.
                if (TransactionHandler.this.isSecretOk(response)) {
                    TransactionHandler.this.handleResponse(TransactionHandler.this.context, TransactionHandler.this.request, response);
                    ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
                } else {
                    // Replaces the map created in start; PasswordCheckCallback and the recharge
                    // listener read and extend this one.
                    TransactionHandler.this.params = SafeJsonUtil.toMap(response);
                    if (TransactionHandler.this.params != null) {
                        String balance = TransactionHandler.this.params.get("balance");
                        String balanceMessage = TransactionHandler.this.context.getString(R.string.hint_balance_lack_first_part) + TransactionHandler.this.context.getString(R.string.recharge_amtselect_amt_unit);
                        if (balance != null) {
                            final boolean differenceBool;
                            final String amountMessage;
                            try {
                                final long balanceValue = Long.parseLong(balance);
                                final long amount = Long.parseLong(TransactionHandler.this.request.amount);
                                // difference is amount minus balance. Amount 500 and balance 800
                                // give -300, so the balance suffices, and equality counts as
                                // enough too; amount 1000 and balance 300 give a 700 shortfall
                                // that is shown and passed to RechargeAmountListener.
                                final long difference = amount - balanceValue;
                                differenceBool = difference <= 0L;
                                balanceMessage += AmountUtil.format(difference);
                                amountMessage = String.valueOf(difference);
                            } catch (final Exception exception) {
                                ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
                                // A non-numeric balance or amount ends the flow with the parse
                                // exception.
                                TransactionHandler.this.callback.onError(exception);
                                return;
                            }
                            if (differenceBool) {
                                // Balance covers the amount: continue with the password check.
                                final HashMap<String, String> map = TransactionHandler.this.request.toPaymentMap();
                                // PasswordCheckCallback handles the reply; the indicator is hidden
                                // just below, while this request is still pending.
                                new ClientTypeQueryRequest(new JSONObject(map), DataFormat.SERIALIZATION, new PasswordCheckCallback());
                            } else {
                                final CommonDialog.Builder builder = new CommonDialog.Builder(TransactionHandler.this.context);
                                builder.setShowCloseIcon(true);
                                builder.title = TransactionHandler.this.context.getString(R.string.hint_user_balance_no_enough);
                                builder.content = balanceMessage;
                                builder.cancelListener = new BalanceLackCancelListener(this);
                                builder.confirmListener = new RechargeAmountListener(this, amountMessage);
                                builder.positiveText = TransactionHandler.this.context.getString(R.string.hint_recharge_and_pay);
                                final CommonDialog dialog = builder.build();
                                dialog.show();
                            }
                            ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
                        } else {
                            ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
                            // The response parsed but had no balance key.
                            TransactionHandler.this.callback.onError(new Exception(TransactionHandler.this.context.getString(R.string.error_balance_verify_fails)));
                        }
                    } else {
                        ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
                        // toMap gave null, so no account fields are available.
                        TransactionHandler.this.callback.onError(new Exception(TransactionHandler.this.context.getString(R.string.error_get_account_data_fails)));
                    }
                }
            } else if ("AS02".equals(accStatus)) {
                final CommonDialog.Builder builder2 = new CommonDialog.Builder(TransactionHandler.this.context);
                builder2.setShowCloseIcon(true);
                builder2.title = TransactionHandler.this.context.getString(R.string.dialog_onlinepay_hint_title);
                builder2.content = TransactionHandler.this.context.getString(R.string.dialog_account_locked_content);
                // Cancel ends as a failure with the status as code; confirm reloads params from
                // this response and re-runs handleResponse through BalanceRetryListener.
                builder2.cancelListener = new AccountLockedCancelListener(this, accStatus);
                builder2.confirmListener = new BalanceRetryListener(this, response);
                final CommonDialog dialog2 = builder2.build();
                dialog2.show();
                ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
            } else {
                String message = "";
                // AS00 gets the prohibited message; any other status, including a missing one read
                // as empty, gets the generic message, and the status itself becomes the result
                // code.
                if ("AS00".equals(accStatus)) {
                    message = TransactionHandler.this.context.getString(R.string.error_account_prohibited);
                } else if ("AS02".equals(accStatus)) {
                    message = TransactionHandler.this.context.getString(R.string.error_account_locked);
                } else {
                    message = TransactionHandler.this.context.getString(R.string.error_account_status_exception);
                }
                final RequestResult result = new RequestResult(ResultStatus.RESP_FAIL.code, message, accStatus);
                TransactionHandler.this.showResult(result);
                ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
            }
        }

        @Override
        public void onEmpty() {
            ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
            TransactionHandler.this.showSignError();
        }

        @Override
        public void onComplete() {
            ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
            TransactionHandler.this.showTimeout();
        }

        @Override
        public void onFailure(final RequestResult result) {
            ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
            // A failure body with errorCode EA002 or secretStatus SS00 still goes to the subclass
            // as JSON; any other failure is shown.
            if (TransactionHandler.this.isAuthError(result.json)) {
                TransactionHandler.this.handleResponse(TransactionHandler.this.context, TransactionHandler.this.request, result.json);
            } else if (TransactionHandler.this.isSecretOk(result.json)) {
                TransactionHandler.this.handleResponse(TransactionHandler.this.context, TransactionHandler.this.request, result.json);
            } else {
                TransactionHandler.this.showResult(result);
            }
        }

        @Override
        public void onError(final Exception exception) {
            ((ExceptionCallback) TransactionHandler.this.callback).callback.hide();
            TransactionHandler.this.callback.onError(exception);
        }

        public void onStart() {}

        public void onFinish() {}
    }
}
