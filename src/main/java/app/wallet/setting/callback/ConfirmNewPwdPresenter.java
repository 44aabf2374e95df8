/*
 * Carries a balance-account payment from the account-status reply to a final result reported
 * through the view's onPayResult. AccountStatusCallback branches on account state and main flow.
 * Offline flows go through OfflineCodeCallback to a QR screen, and recharge flows go to amount
 * selection. Otherwise the balance is compared with the amount: a shortfall opens a prompt, and
 * enough balance starts a password-status query. PwdStatusCallback then opens the password dialog,
 * settles the transaction status, or queries the record through PayResultCallback. Every callback
 * reads and writes the model's shared params map, and most paths also dismiss the view's loading
 * dialog.
 */
package app.wallet.setting.callback;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDialog;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PwdInputPayResultModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.ConfirmNewPwdDataModel;

import app.net.http.CallbackAdapter;
import app.net.http.DataFormat;
import app.net.http.RequestResult;
import app.openaccount.pwd.ConfirmPwdView;
import app.pay.error.ErrorCode;
import app.request.ClientTypeQueryRequest;
import app.request.ClientTypeRequest;
import app.request.YecRecordRequest;
import app.pay.sdk.core.log.ResponseChecker;
import app.util.SafeJsonUtil;
import app.dialog.prompt.CommonDialog;
import app.util.AmountUtil;
import mvp.view.BasePresenter;
import pay.api.enums.ResultStatus;
import pay.flow.PayWorkflow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmNewPwdPresenter extends BasePresenter<ConfirmNewPwdDataModel, ConfirmPwdView> {
    public ConfirmNewPwdPresenter(ConfirmNewPwdDataModel model) {
        super(model);
    }

    /**
     * Reads amount, transId, memberId and token from the shared params, then shows the password
     * dialog. Its listener turns success into a success result and anything else into a
     * RESP_CANCEL failure carrying the dialog's message.
     */
    public final void showPayPwdDialog() {
        String amount = this.model.getParams().get("amount");
        String transId = this.model.getParams().get("transId");
        String memberId = this.model.getParams().get("memberId");
        String token = this.model.getParams().get("token");
        final HashMap<String, String> params = this.model.getParams();
        String secretStatus = params.get("secretStatus");
        String enablePwd = params.get("enablePwd");
        String msg = "";
        // String.valueOf(1) is "1", so enablePwd is compared as text. For example, secretStatus
        // "SS02" with enablePwd "1" still passes responseMsg through, while "SS02" with "0" leaves
        // the message empty.
        if ("SF00".equals(secretStatus) || "SS01".equals(secretStatus) || String.valueOf(1).equals(enablePwd)) {
            msg = params.get("responseMsg");
        }
        PayPwdInputDataModel dataModel = new PayPwdInputDataModel(amount, transId, memberId, token, msg);
        dataModel.setParams(this.model.getParams());
        dataModel.setMainFlow(WorkFlow.ONLINE_TRANS);

        // The view's context must be a FragmentActivity; any other context makes this cast throw
        // ClassCastException.
        FragmentManager manager = ((FragmentActivity)getView().getContext()).getSupportFragmentManager();
        PayPwdInputDialog payDialog = PayPwdInputDialog.newInstance(dataModel);
        payDialog.setResultListener(new PayPwdInputDialog.ResultListener() {
            @Override
            public void onResult(PwdInputPayResultModel model) {
                if (model.success) {
                    getView().onPayResult(PayWorkflow.Result.newSuccess());
                } else {
                    getView().onPayResult(PayWorkflow.Result.newFailure(
                            ResultStatus.RESP_CANCEL.code, model.getMessage()));
                }
            }
        });
        payDialog.show(manager, "PayPwdInputDialog");
    }

    /**
     * Returns true only when the key secretStatus is present and equals "SS00". A missing key, or
     * any other value, gives false.
     */
    public final boolean isPwdUnset(JSONObject object) {
        if (object.has("secretStatus")) {
            String accStatus = SafeJsonUtil.getString(object, "secretStatus", null);
            if (AmountUtil.isEqual(accStatus, "SS00")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Maps TS01 to success and TS02, TS04 and TS05 to failures. A missing responseMsg falls back
     * to a localized text and a missing responseCode falls back to the SYSTEM_ERROR code. Any
     * other status, including TS03 and an empty string, reports nothing, so callers must cover
     * those themselves.
     */
    public final void handleTransStatus(String status, JSONObject object) {
        if (AmountUtil.isEqual(status, "TS02")) {// 交易失败
            String message = SafeJsonUtil.getString(object, "responseMsg", getView().getContext().getString(R.string.hint_trans_result_fails));
            String code = SafeJsonUtil.getString(object, "responseCode", ErrorCode.SYSTEM_ERROR.code);
            getView().onPayResult(PayWorkflow.Result.newFailure(code, message));
        } else if (AmountUtil.isEqual(status, "TS01")) {// 交易成功
            getView().onPayResult(PayWorkflow.Result.newSuccess());
        } else if (AmountUtil.isEqual(status, "TS04")) {// 交易关闭
            String message = SafeJsonUtil.getString(object, "responseMsg", getView().getContext().getString(R.string.hint_trans_result_close));
            String code = SafeJsonUtil.getString(object, "responseCode", ErrorCode.SYSTEM_ERROR.code);
            getView().onPayResult(PayWorkflow.Result.newFailure(code, message));
        } else if (AmountUtil.isEqual(status, "TS05")) {// 未知状态
            String message = SafeJsonUtil.getString(object, "responseMsg", getView().getContext().getString(R.string.hint_trans_result_unknown));
            String code = SafeJsonUtil.getString(object, "responseCode", ErrorCode.SYSTEM_ERROR.code);
            getView().onPayResult(PayWorkflow.Result.newFailure(code, message));
        }
    }

    /**
     * Handles the record query started from PwdStatusCallback when the first status was TS03 or
     * TS05. It is the only callback here that reports an empty reply as a decrypt error rather
     * than a check-sign error.
     */
    public class PayResultCallback extends CallbackAdapter {

        @Override
        public void onSuccess(Object object) {
            JSONObject resp = (JSONObject)object;

            String transStatus = SafeJsonUtil.getString(resp, "transStatus", "");
            // TS03 is handled here because handleTransStatus has no branch for it; at this stage
            // it is reported as an unknown-result failure.
            if (AmountUtil.isEqual(transStatus, "TS03")) {
                String message = SafeJsonUtil.getString(resp, "responseMsg", getView().getContext().getString(R.string.hint_trans_result_unknown));
                String code = SafeJsonUtil.getString(resp, "responseCode", ErrorCode.SYSTEM_ERROR.code);
                getView().onPayResult(PayWorkflow.Result.newFailure(code, message));
            } else {
                handleTransStatus(transStatus, resp);
            }
            // Here the loading dialog is dismissed only after the result has been reported,
            // whereas the error handlers below dismiss it first.
            getView().dismissDialog();
        }

        @Override
        public void onEmpty() {
            getView().dismissDialog();
            getView().onPayResult(PayWorkflow.Result.newFailure(ErrorCode.DECRYPT_ERROR.code, ErrorCode.DECRYPT_ERROR.message));
        }

        @Override
        public void onComplete() {
            getView().dismissDialog();
            // Each callback class in this file treats onComplete as a time-out failure.
            getView().onPayResult(PayWorkflow.Result.newFailure(ErrorCode.TIME_OUT.code, ErrorCode.TIME_OUT.message));
        }

        /**
         * Neither this handler nor onMaintenance reports a result or dismisses the loading dialog.
         */
        @Override
        public void onSessionExpired() {
        }

        @Override
        public void onFailure(RequestResult result) {
            getView().dismissDialog();
            // result.message is passed where the code goes and displayCode where the message goes,
            // matching PwdStatusCallback.onFailure, which compares result.message against codes
            // such as "EC027".
            getView().onPayResult(PayWorkflow.Result.newFailure(result.message, result.displayCode));
        }

        @Override
        public void onMaintenance() {
        }

        @Override
        public void onError(Exception e) {
            getView().dismissDialog();
            getView().onPayResult(PayWorkflow.Result.newFailure(ErrorCode.SYSTEM_ERROR.code, "\u652f\u4ed8\u5f02\u5e38"));
        }
    }

    /**
     * Handles the password-status query sent by AccountStatusCallback once the balance covers the
     * amount.
     */
    public class PwdStatusCallback extends CallbackAdapter {

        @Override
        public void onSuccess(Object object) {
            JSONObject resp = (JSONObject)object;
            ResponseChecker.checkResponse(resp);
            // A missing enablePwd reads as -1 and, like any value other than 0 or 1, ends in the
            // SYSTEM_ERROR branch with the value appended. For example, enablePwd 2 yields a
            // message ending "enablePwd=2".
            int enablePwd = SafeJsonUtil.getInt(resp, "enablePwd", -1);
            if (enablePwd == 1) {
                getView().dismissDialog();
                showPayPwdDialog();
            } else if (enablePwd == 0) {
                String transStatus = SafeJsonUtil.getString(resp, "transStatus", "");
                // TS03 and TS05 are not final, so the record is queried with transId, memberId and
                // token. The loading dialog stays up until PayResultCallback dismisses it.
                if (AmountUtil.isEqual(transStatus, "TS03")
                        || AmountUtil.isEqual(transStatus, "TS05")) {
                    HashMap<String, String> request = new HashMap<String, String>(3);
                    request.put("transId", model.getParams().get("transId"));
                    request.put("memberId", model.getParams().get("memberId"));
                    request.put("token", model.getParams().get("token"));
                    // The request object is not kept; its outcome arrives only through the new
                    // PayResultCallback.
                    new YecRecordRequest(new JSONObject(request), DataFormat.SERIALIZATION, new PayResultCallback());
                } else {
                    handleTransStatus(transStatus, resp);
                    getView().dismissDialog();
                }
            } else {
                getView().onPayResult(PayWorkflow.Result.newFailure(ErrorCode.SYSTEM_ERROR.code, "\u7a0b\u5e8f\u5f02\u5e38\uff1aenablePwd=" + enablePwd));
                getView().dismissDialog();
            }
        }

        @Override
        public void onEmpty() {
            getView().dismissDialog();
            getView().onPayResult(PayWorkflow.Result.newFailure(ErrorCode.CHECK_SIGN_ERROR.code, ErrorCode.CHECK_SIGN_ERROR.message));
        }

        @Override
        public void onComplete() {
            getView().dismissDialog();
            getView().onPayResult(PayWorkflow.Result.newFailure(ErrorCode.TIME_OUT.code, ErrorCode.TIME_OUT.message));
        }

        @Override
        public void onSessionExpired() {
        }

        @Override
        public void onFailure(RequestResult result) {
            // result.message holds the response code, as the comparisons below show.
            final String code = result.message;
            Map<String, String> data = SafeJsonUtil.toMap(result.json);
            // These three codes send the user back to the password dialog instead of ending the
            // payment.
            boolean isFail = "EC027".equals(code) || "EC028".equals(code) || "EC029".equals(code);
            if (isFail) {
                getView().dismissDialog();
                showPayPwdDialog();
            } else if ("EA004".equals(code)) { // 余额不足
                // Shortfall is amount minus balance. For example, amount "5000" and balance "1200"
                // give 3800, formatted by AmountUtil.formatAmount after the unit text. A null
                // balance leaves the message without a number and needRechargeAmount as "". A
                // non-numeric or missing amount throws inside the try and ends the flow with a
                // failure.
                String balance = data.get("balance");
                String message = getView().getContext().getString(R.string.hint_balance_lack_first_part) +
                        getView().getContext().getString(R.string.recharge_amtselect_amt_unit);
                String needRechargeAmount = "";
                if (balance != null) {
                    try {
                        long lBalance = Long.valueOf(balance);
                        String amount = model.getParams().get("amount");
                        long lAmount = Long.valueOf(amount);
                        long needRecharge = lAmount - lBalance;
                        message += AmountUtil.formatAmount(needRecharge);
                        needRechargeAmount = String.valueOf(needRecharge);
                    } catch (Exception e) {
                        getView().dismissDialog();
                        getView().onPayResult(PayWorkflow.Result.newFailure(ErrorCode.SYSTEM_ERROR.code,
                                getView().getContext().getString(R.string.hint_balance_verify_error)));
                        return;
                    }
                }
                // needRechargeAmount is reassigned above, so it is not effectively final. This
                // final copy lets the anonymous listener capture it.
                final String hold = needRechargeAmount;
                CommonDialog.Builder builder = new CommonDialog.Builder(getView().getContext());
                builder.setShowCloseIcon(true);
                builder.title = getView().getContext().getString(R.string.hint_user_balance_no_enough);
                builder.content = message;
                // Behaves the same as BalanceCancelListener.
                builder.cancelListener = new CommonDialog.DialogButtonListener2() {
                    @Override
                    public void onClick2(View v, CommonDialog dialog) {
                        dialog.dismiss();
                        getView().onPayResult(PayWorkflow.Result.newFailure("EA004",
                                getView().getContext().getString(R.string.hint_balance_lack_and_cancel)));
                    }
                };
                builder.confirmListener = new CommonDialog.DialogButtonListener2() {
                    @Override
                    public void onClick2(View v, CommonDialog dialog) {
                        dialog.dismiss();
                        // errorCode and needRechargeAmount are written into the shared params
                        // before select.copyFrom(model), so they are present in the model that
                        // copyFrom reads.
                        model.getParams().put("errorCode", code);
                        model.getParams().put("needRechargeAmount", hold);
                        RechargeAmtSelectDataModel select = new RechargeAmtSelectDataModel(hold);
                        select.copyFrom(model);
                        select.setSubFlow(WorkFlow.IN_RECHARGE);
                        select.setMainFlow(WorkFlow.ONLINE_TRANS);
                        getView().showRechargeSelect(select);
                    }
                };
                builder.positiveText = getView().getContext().getString(R.string.hint_recharge_and_pay);
                builder.build().show();
                // No pay result is reported on this path; the outcome waits for the user to press
                // cancel or confirm in the prompt.
                getView().dismissDialog();
            } else {
                getView().dismissDialog();
                getView().onPayResult(PayWorkflow.Result.newFailure(code , result.displayCode));
            }
        }

        @Override
        public void onMaintenance() {
        }

        @Override
        public void onError(Exception e) {
            getView().dismissDialog();
            getView().onPayResult(PayWorkflow.Result.newFailure(ErrorCode.SYSTEM_ERROR.code,
                    getView().getContext().getString(R.string.error_pay_exception)));
        }
    }

    /**
     * The presenter field exposes the enclosing instance, so the separate BalanceCancelListener
     * and RechargeConfirmListener classes can reach its model and view.
     */
    public class AccountStatusCallback extends CallbackAdapter {
        final ConfirmNewPwdPresenter presenter;

        public AccountStatusCallback() {
            presenter = ConfirmNewPwdPresenter.this;
        }

        /**
         * AS00-账号冻结    AS01-正常   AS02-账号锁定
         */
        @Override
        public void onSuccess(Object object) {
            JSONObject resp = (JSONObject)object;
            ResponseChecker.checkResponse(resp);
            String status = SafeJsonUtil.getString(resp, "accStatus", "");
            if ("AS01".equals(status)) {// 正常
                // A normal account without a set password fails with "SS00" as the code before any
                // flow-specific handling.
                if (isPwdUnset(resp)) {
                    getView().dismissDialog();
                    getView().onPayResult(PayWorkflow.Result.newFailure(
                            "SS00", getView().getContext().getString(R.string.error_usr_pwd_unset)));
                    return;
                }

                // The offline flow skips the balance check and asks for the client type using only
                // token and memberId.
                if (model.getMainFlow() == WorkFlow.OFFLINE_TRANS) {// 线下支付
                    getView().dismissDialog();
                    HashMap<String, String> request = new HashMap<String, String>(2);
                    request.put("token", model.getParams().get("token"));
                    request.put("memberId", model.getParams().get("memberId"));
                    new ClientTypeRequest(new JSONObject(request), DataFormat.SERIALIZATION, new OfflineCodeCallback());
                    return;
                }

                // The recharge flow goes straight to amount selection with no preset amount.
                if (model.getMainFlow() == WorkFlow.RECHARGE) {//充值充入
                    getView().dismissDialog();
                    RechargeAmtSelectDataModel select = new RechargeAmtSelectDataModel();
                    select.copyFrom(model);
                    // The sub-flow is set on select after the copy is made, so the copied
                    // sub-flow is replaced with IN_RECHARGE.
                    select.setSubFlow(WorkFlow.IN_RECHARGE);
                    getView().showRechargeSelect(select);
                    return;
                }

                // SafeJsonUtil.toMap can yield null here, which is reported as an account-data
                // failure in the final else.
                Map<String, String> data = SafeJsonUtil.toMap(resp);
                if (data != null) {
                    String balance = data.get("balance");
                    String message = getView().getContext().getString(R.string.hint_balance_lack_first_part) +
                            getView().getContext().getString(R.string.recharge_amtselect_amt_unit);
                    if (balance != null) {
                        boolean enough;
                        String needRechargeAmount;
                        try {
                            long lBalance = Long.valueOf(balance);
                            String amount = model.getParams().get("amount");
                            long lAmount = Long.valueOf(amount);
                            // For example, amount 3000 and balance 5000 give -2000, so enough is
                            // true and the formatted message is built but not shown. Amount 5000
                            // and balance 1200 give 3800 and open the shortfall prompt.
                            long needRecharge = lAmount - lBalance;
                            enough = needRecharge <= 0;
                            message = message + AmountUtil.formatAmount(needRecharge);
                            needRechargeAmount = String.valueOf(needRecharge);
                        } catch (Exception e) {
                            getView().dismissDialog();
                            getView().onPayResult(PayWorkflow.Result.newFailure(ResultStatus.RESP_FAIL.code,
                                    getView().getContext().getString(R.string.error_balance_verify_fails)));
                            return;
                        }
                        if (enough) {// 余额充足，查询密码状态
                            // The whole params map is sent as the JSON body, and the reply goes to
                            // PwdStatusCallback.
                            new ClientTypeQueryRequest(new JSONObject(model.getParams()), DataFormat.SERIALIZATION, new PwdStatusCallback());
                        }
                        else{
                            CommonDialog.Builder builder = new CommonDialog.Builder(getView().getContext());
                            builder.setShowCloseIcon(true);
                            builder.title = getView().getContext().getString(R.string.hint_user_balance_no_enough);
                            builder.content = message;
                            // Both listeners receive this callback so they can reach the
                            // presenter's model and view through its presenter field.
                            builder.cancelListener = new BalanceCancelListener(this);
                            builder.confirmListener = new RechargeConfirmListener(this, needRechargeAmount);
                            builder.positiveText = getView().getContext().getString(R.string.hint_recharge_and_pay);
                            builder.build().show();
                            getView().dismissDialog();

                        }
                    } else {
                        getView().dismissDialog();
                        getView().onPayResult(PayWorkflow.Result.newFailure(ResultStatus.RESP_FAIL.code,
                                getView().getContext().getString(R.string.error_balance_verify_fails)));
                    }
                } else {
                    getView().dismissDialog();
                    getView().onPayResult(PayWorkflow.Result.newFailure(ResultStatus.RESP_FAIL.code,
                            getView().getContext().getString(R.string.error_get_account_data_fails)));
                }
                // This return keeps the AS01 path from falling through into the abnormal-status
                // handling below.
                return;
            }

            // 异常状态
            getView().dismissDialog();
            // Any status other than AS00 or AS02, including an empty one, gets the generic
            // message. The status string itself is reported as the failure code.
            String message = getView().getContext().getString(R.string.error_account_status_exception);
            if ("AS00".equals(status)) {// 冻结
                message = getView().getContext().getString(R.string.error_account_prohibited);
            } else if ("AS02".equals(status)) {// 被锁定
                message = getView().getContext().getString(R.string.error_account_locked);
            }
            getView().onPayResult(PayWorkflow.Result.newFailure(status, message));
        }

        @Override
        public void onEmpty() {
            getView().dismissDialog();
            getView().onPayResult(PayWorkflow.Result.newFailure(ErrorCode.CHECK_SIGN_ERROR.code, ErrorCode.CHECK_SIGN_ERROR.message));
        }

        @Override
        public void onComplete() {
            getView().dismissDialog();
            getView().onPayResult(PayWorkflow.Result.newFailure(ErrorCode.TIME_OUT.code, ErrorCode.TIME_OUT.message));
        }

        @Override
        public void onSessionExpired() {
        }

        @Override
        public void onFailure(RequestResult result) {
            getView().dismissDialog();
            getView().onPayResult(PayWorkflow.Result.newFailure(result.message, result.displayCode));
        }

        @Override
        public void onMaintenance() {
        }

        @Override
        public void onError(Exception e) {
            getView().dismissDialog();
            getView().onPayResult(PayWorkflow.Result.newFailure(ErrorCode.SYSTEM_ERROR.code,
                    getView().getContext().getString(R.string.error_get_account_data_fails)));
        }
    }

    /**
     * Handles the client-type reply in the offline flow and opens the offline QR screen.
     */
    public class OfflineCodeCallback extends CallbackAdapter {

        @Override
        public void onSuccess(Object object) {
            JSONObject resp = (JSONObject)object;
            getView().dismissDialog();
            // The reply is merged into the shared params first, so payAuthCode and balance are
            // read from it and replace any earlier values under those keys.
            model.getParams().putAll(SafeJsonUtil.toMap(resp));

            OffLineQrPayDataModel select = new OffLineQrPayDataModel(model.getParams().get("payAuthCode"), model.getParams().get("balance"));
            select.copyFrom(model);
            // The sub-flow is cleared and the main flow is forced to OFFLINE_TRANS on the copy,
            // whatever the source model held.
            select.setSubFlow(null);
            select.setMainFlow(WorkFlow.OFFLINE_TRANS);
            getView().showOfflineQr(select);
        }

        @Override
        public void onEmpty() {
            getView().dismissDialog();
            getView().onPayResult(PayWorkflow.Result.newFailure(ErrorCode.CHECK_SIGN_ERROR.code, ErrorCode.CHECK_SIGN_ERROR.message));
        }

        @Override
        public void onComplete() {
            getView().dismissDialog();
            getView().onPayResult(PayWorkflow.Result.newFailure(ErrorCode.TIME_OUT.code, ErrorCode.TIME_OUT.message));
        }

        @Override
        public void onSessionExpired() {
        }

        @Override
        public void onFailure(RequestResult result) {
            getView().dismissDialog();
            getView().onPayResult(PayWorkflow.Result.newFailure(result.message, result.displayCode));
        }

        @Override
        public void onMaintenance() {
        }

        @Override
        public void onError(Exception e) {
            getView().dismissDialog();
            getView().onPayResult(PayWorkflow.Result.newFailure(ErrorCode.SYSTEM_ERROR.code,
                    getView().getContext().getString(R.string.error_offlinepaycode_get_fail)));
        }

    }
}
