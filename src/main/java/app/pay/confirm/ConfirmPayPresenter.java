/*
 * Runs the pay-password confirmation flow: submitPassword sends the password, and a successful
 * reply hands the returned transId to queryTransaction, whose transStatus picks either success or
 * an error for the view. An EA004 failure from either request calls fetchBalance, whose
 * BalanceCallback refreshes the shown balance and closes the loading dialog. loadBalance is a
 * separate detail request whose success only switches the view to its pending-query state. All
 * requests read the order number, the getAmount value and the params map of the shared
 * ConfirmPayDataModel, and the overrides here check hasView before calling view methods.
 */
package app.pay.confirm;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.onlinepay.ConfirmPayDataModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.net.http.DataFormat;
import app.net.http.RequestResult;
import app.net.http.CallbackAdapter;
import app.pay.callback.BaseCallback;
import app.pay.error.ErrorCode;
import pay.api.enums.ResultStatus;
import app.request.SecurePasswordRequest;
import app.request.CloseAccountRequest;
import app.request.YecDetailRequest;
import app.request.YecRecordRequest;
import app.util.SafeJsonUtil;
import app.util.AmountUtil;
import mvp.view.BasePresenter;
import app.loading.hud.LoadingStyle;

public class ConfirmPayPresenter extends BasePresenter<ConfirmPayDataModel, ConfirmPayView> {
    public ConfirmPayPresenter(ConfirmPayDataModel model) {
        super(model);
    }

    // 提交支付密码
    public void submitPassword(String pwd) {
        // Body of the password request: transId is the model's order number, memberId is filled
        // from model.getAmount(), and password is the pwd argument as given; the capacity of 3
        // matches the three keys.
        Map<String, Object> map = new HashMap<>(3);
        map.put("transId", this.model.getOrderNo());
        map.put("memberId", this.model.getAmount());
        map.put("password", pwd);
        JSONObject json = new JSONObject(map);
        // BaseCallback receives the view, the POINT_RHYTHM loading style and a false flag; the
        // overrides below call the base handler before their own logic, so the shared handling
        // runs first.
        new SecurePasswordRequest(json, DataFormat.SERIALIZATION, new BaseCallback(this.getView(), LoadingStyle.POINT_RHYTHM, false) {
            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;
                super.onSuccess(json);
                // 如果当前视图已被销毁，无需继续处理
                if (hasView()) {
                    // The transaction id comes from the reply, not the model; a reply without
                    // transId sends an empty string to queryTransaction.
                    String orderId = SafeJsonUtil.getString(json, "transId", "");
                    queryTransaction(orderId);
                }
            }

            @Override
            public void onFailure(RequestResult result) {
                // The failure code is read from result.message, not displayCode, and the base
                // failure handling runs first whatever that code is.
                super.onFailure(result);
                String code = result.message;
                // EA004 refreshes the balance through fetchBalance instead of showing an error,
                // EA005 shows the account-error screen, and any other code goes to showError with
                // the full result.
                if ("EA004".equals(code)) {
                    // 更新余额
                    if (hasView()) {
                        fetchBalance();
                    }
                } else if ("EA005".equals(code)) {
                    if (hasView()) {
                        getView().showAccountError();
                    }
                } else {
                    // 展示错误消息
                    if (hasView()) {
                        getView().showError(result);
                    }
                }
            }
        });
    }

    // 余额查询
    public class BalanceCallback extends CallbackAdapter {
        /**
         * Inner non-static class so it can use the presenter's hasView and getView; a success
         * shows the reply's balance field, or an empty string when that field is missing, and
         * every other override below shows an empty balance.
         */
        @Override
        public void onSuccess(Object data) {
            JSONObject json = (JSONObject) data;
            // hasView is checked before dismissDialog, so a reply that arrives after the view is
            // gone does nothing.
            if (!hasView()) return;

            // 隐藏加载框
            getView().dismissDialog();
            String balance = SafeJsonUtil.getString(json, "balance", "");
            getView().showBalance(balance);
        }

        @Override
        public void onEmpty() {
            if (!hasView()) return;
            getView().dismissDialog();
            getView().showBalance("");
        }

        @Override
        public void onMaintenance() {
            if (!hasView()) return;
            getView().dismissDialog();
            getView().showBalance("");
        }

        @Override
        public void onComplete() {
            if (!hasView()) return;
            getView().dismissDialog();
            getView().showBalance("");
        }

        @Override
        public void onFailure(RequestResult result) {
            if (!hasView()) return;
            getView().dismissDialog();
            getView().showBalance("");
        }

        @Override
        public void onSessionExpired() {
            if (!hasView()) return;
            getView().dismissDialog();
            getView().showBalance("");
        }

        @Override
        public void onError(Exception e) {
            if (!hasView()) return;
            getView().dismissDialog();
            getView().showBalance("");
        }
    }

    // 交易结果查询
    public final void queryTransaction(String orderId) {
        // The query sends the transId from the password reply, the getAmount value as memberId,
        // and the token entry of the model's params map.
        Map<String, Object> map = new HashMap<>(3);
        map.put("transId", orderId);
        map.put("memberId", model.getAmount());
        map.put("token", model.getParams().get("token"));
        JSONObject json = new JSONObject(map);
        // getView().getContext() is called while the callback is built, so this method needs a
        // view attached; submitPassword's success path calls it only after hasView.
        new YecRecordRequest(json, DataFormat.SERIALIZATION, new BaseCallback(this.getView(), LoadingStyle.POINT_RHYTHM, getView().getContext().getString(R.string.loading_query_result)) {
            @Override
            public void onFailure(RequestResult result) {
                String code = result.message;
                // On EA004 the base onFailure is skipped and BalanceCallback dismisses the dialog
                // instead; other codes run the base handler and showError only while the view
                // exists.
                if ("EA004".equals(code)) {
                    // 更新余额
                    if (hasView()) {
                        fetchBalance();
                    }
                } else {
                    // 展示错误消息
                    if (hasView()) {
                        super.onFailure(result);
                        getView().showError(result);
                    }
                }
            }

            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;
                super.onSuccess(json);
                if (!hasView()) return;
                // 交易状态
                String transStatus = SafeJsonUtil.getString(json, "transStatus", "");
                // transStatus picks the outcome: TS01 is success, TS03 reports RESP_UNKNOWN, and
                // TS02, TS04, TS05 and any other value report RESP_FAIL, differing only in their
                // fallback message.
                if (AmountUtil.isEqual(transStatus, "TS01")) {
                    getView().showPaySuccess();
                } else if (AmountUtil.isEqual(transStatus, "TS03")) {
                    // 交易结果不确定
                    String message = SafeJsonUtil.getString(json, "responseMsg", getView().getContext().getString(R.string.hint_trans_result_unknown));
                    // Each error branch takes responseMsg and responseCode from the reply, falling
                    // back to a string resource and ErrorCode.SYSTEM_ERROR.code; a reply of only
                    // {"transStatus":"TS03"} gives RequestResult(RESP_UNKNOWN.code, the
                    // unknown-result hint, SYSTEM_ERROR.code).
                    String responseCode = SafeJsonUtil.getString(json, "responseCode", ErrorCode.SYSTEM_ERROR.code);
                    getView().showError(new RequestResult(ResultStatus.RESP_UNKNOWN.code, message, responseCode));
                } else if (AmountUtil.isEqual(transStatus, "TS02")) {
                    // 交易失败
                    String message = SafeJsonUtil.getString(json, "responseMsg", getView().getContext().getString(R.string.hint_trans_result_fails));
                    String responseCode = SafeJsonUtil.getString(json, "responseCode", ErrorCode.SYSTEM_ERROR.code);
                    getView().showError(new RequestResult(ResultStatus.RESP_FAIL.code, message, responseCode));
                } else if (AmountUtil.isEqual(transStatus, "TS04")) {
                    // 交易关闭
                    String message = SafeJsonUtil.getString(json, "responseMsg", getView().getContext().getString(R.string.hint_trans_result_close));
                    String responseCode = SafeJsonUtil.getString(json, "responseCode", ErrorCode.SYSTEM_ERROR.code);
                    getView().showError(new RequestResult(ResultStatus.RESP_FAIL.code, message, responseCode));
                } else if (AmountUtil.isEqual(transStatus, "TS05")) {
                    // TS05 uses the same unknown-result hint as TS03 but is reported with
                    // RESP_FAIL rather than RESP_UNKNOWN.
                    String message = SafeJsonUtil.getString(json, "responseMsg", getView().getContext().getString(R.string.hint_trans_result_unknown));
                    String responseCode = SafeJsonUtil.getString(json, "responseCode", ErrorCode.SYSTEM_ERROR.code);
                    getView().showError(new RequestResult(ResultStatus.RESP_FAIL.code, message, responseCode));
                } else {
                    // Any unlisted status, including the empty string used when transStatus is
                    // missing, is treated the same as TS05.
                    String message = SafeJsonUtil.getString(json, "responseMsg", getView().getContext().getString(R.string.hint_trans_result_unknown));
                    String responseCode = SafeJsonUtil.getString(json, "responseCode", ErrorCode.SYSTEM_ERROR.code);
                    getView().showError(new RequestResult(ResultStatus.RESP_FAIL.code, message, responseCode));
                }
            }
        });
    }

    // 更新余额
    public final void fetchBalance() {
        // Called from the EA004 branches of submitPassword and queryTransaction; the body carries
        // only userId, filled from model.getAmount().
        Map<String, Object> map = new HashMap<>(1);
        map.put("userId", this.model.getAmount());
        JSONObject json = new JSONObject(map);
        // The reply is handled by BalanceCallback, which ends every path with showBalance while the view exists.
        new CloseAccountRequest(json, DataFormat.SERIALIZATION, new BalanceCallback());
    }

    public void loadBalance() {
        // Sends the order number and the userId entry of params as memberId; the true flag goes to
        // BaseCallback, and on success this code reads no reply field, it only switches the view
        // to showQueryPending.
        Map<String, Object> map = new HashMap<>(1);
        map.put("transId", this.model.getOrderNo());
        map.put("memberId", model.getParams().get("userId"));
        JSONObject json = new JSONObject(map);
        new YecDetailRequest(json, DataFormat.SERIALIZATION, new BaseCallback(this.getView(), LoadingStyle.POINT_RHYTHM, true) {
            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;
                super.onSuccess(json);
                if (hasView()) {
                    getView().showQueryPending();
                }
            }
        });
    }
}
