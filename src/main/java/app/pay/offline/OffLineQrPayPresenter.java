/*
 * Drives an offline QR payment screen. It fetches a pay auth code, shows it, then keeps querying
 * the order status for that code until a final status, a password step or a dialog stops it. Four
 * static volatile flags are shared with the listener classes in this package: fetchingPayCode
 * halts status retries during a code refresh, dialogShowing holds back the status query a fresh
 * code would start, retryPending makes the refresh handler skip one tick, and viewClosed stops
 * retries after detach. onStart schedules a CountdownTask every 60 seconds on a Timer, which
 * cancelPolling and detachView cancel. Status results end in showOfflineResult, the password input
 * (answered through onResult), a balance check, or a retry dialog.
 */
package app.pay.offline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PwdInputPayResultModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLinePayResultDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayDataModel;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import app.net.http.DataFormat;
import app.net.http.RequestResult;
import app.request.ClientTypeRequest;
import app.request.CloseAccountRequest;
import app.request.YecRecordRequest;
import app.pay.callback.BaseCallback;
import app.prefs.PreferenceStore;
import mvp.view.BasePresenter;
import mvp.view.PayView;
import net.rentarex.validation.JsonResponse;
import app.util.AmountUtil;
import app.dialog.prompt.CommonDialog;
import app.pay.sdk.core.log.ResponseChecker;
import app.util.SafeJsonUtil;

public class OffLineQrPayPresenter extends BasePresenter<OffLineQrPayDataModel, PayPageView> implements PayPwdInputListener {
    /**
     * These flags are static, so every presenter instance shares them, and the dialog listener
     * classes read and write them directly; the constructor resets all four.
     */
    public volatile static boolean fetchingPayCode;
    public volatile static boolean dialogShowing;
    public volatile static boolean retryPending;
    public volatile static boolean viewClosed;
    /**
     * transId and amount are set by the TS01 branch, the password branch or BalanceQueryCallback,
     * and are read later by onResult.
     */
    public String transId;
    public String amount;
    /**
     * Starts as the model's order number and is replaced by each non-empty code from
     * requestPayCode; shouldRetry compares it with the code the server returns.
     */
    public String payAuthCode;
    /**
     * pollTimer and pollTask are created together in onStart and nulled together in cancelPolling.
     */
    public Timer pollTimer;
    public TimerTask pollTask;
    // 定时刷新付款码
    public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // When retryPending is set, this tick sends no request. The flag is then cleared on
            // every message, so only one tick is skipped: with retryPending true, the first
            // message does nothing and the next one calls requestPayCode.
            if (!viewClosed && hasView() && !retryPending) {
                requestPayCode();
            }
            retryPending = false;
        }
    };
    /**
     * The flags are static, so a presenter that ran earlier may have left them set; this
     * constructor clears them again.
     */
    public OffLineQrPayPresenter(OffLineQrPayDataModel model) {
        super(model);
        fetchingPayCode = false;
        dialogShowing = false;
        retryPending = false;
        viewClosed = false;
        payAuthCode = model.getOrderNo();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Passes the stored default light value to the view's loading state; onPause is where that
        // value is written.
        int default_light = PreferenceStore.Holder.INSTANCE.getDefaultLight();
        getView().setLoadingState(default_light) ;
    }
    @Override
    public void onPause() {
        super.onPause();
        // The view's pay state is stored only when the stored value is 0, so this method never
        // replaces a nonzero value.
        if (PreferenceStore.Holder.INSTANCE.getDefaultLight() == 0){
            int default_light = getView().getPayState();
            PreferenceStore.Holder.INSTANCE.setDefaultLight(default_light);
        }
    }

    @Override
    public void onStart() {
        viewClosed = false;
        // Each start clears the stored value and forces loading state 0XFF (255) before polling
        // begins.
        PreferenceStore.Holder.INSTANCE.clearDefaultLight();
        getView().setLoadingState(0XFF);
        // A timer is created only when none exists, so repeated onStart calls do not stack timers.
        // The first CountdownTask run comes 60000 ms after scheduling, then one every 60000 ms.
        if (pollTimer == null){
            pollTimer = new Timer();
            if (pollTask == null){
                pollTask = new CountdownTask(this);
                pollTimer.schedule(pollTask,60000,60000 );
            }
        }
        // Begins status polling for the current payAuthCode.
        if (!viewClosed){
            queryPayResult();
        }
    }

    public final void cancelPolling() {
        // Setting retryPending first makes the next refresh tick a no-op. The Timer cannot be
        // rescheduled after cancel(), so the fields are cleared and onStart creates a new one.
        retryPending = true;
        // A second call finds pollTimer null and does nothing, so callers may invoke this more
        // than once.
        if (pollTimer != null){
            pollTimer.cancel();
            pollTimer = null;
            pollTask = null;
        }
    }

    /**
     * 申请付款码
     */
    public void requestPayCode() {
        // fetchingPayCode stays true through every retry below. It is cleared only on a non-empty
        // code here, or on a code mismatch in shouldRetry, so status retries stay halted for the
        // whole refresh.
        fetchingPayCode = true;
        HashMap<String, Object> params = new HashMap<String, Object>(2);
        params.put("token", model.getParams().get("token"));
        // The memberId field is filled from the model's userId param.
        params.put("memberId", model.getParams().get("userId"));
        new ClientTypeRequest(new JSONObject(params), DataFormat.SERIALIZATION,
                new BaseCallback(null) {
                    @Override
                    public void onSuccess(Object data) {
                        String payAuthCode = SafeJsonUtil.getString((JSONObject) data, "payAuthCode", null);
                        // A success response without a payAuthCode is treated as a failure: after
                        // a toast, the same params and callback are sent again.
                        if (AmountUtil.isEmpty(payAuthCode)) {
                            getView().showToast(getView().getContext().getString(R.string.hint_getpaycode_fail_retry));
                            retryPending = true;
                            new ClientTypeRequest(new JSONObject(params), DataFormat.SERIALIZATION, this);
                        }else {
                            // The field is stored before queryPayResult runs, so the new code goes
                            // into that query's params.
                            OffLineQrPayPresenter.this.payAuthCode = payAuthCode;
                            fetchingPayCode = false;
                            if (hasView()) {
                                getView().showPayCode(payAuthCode);
                                // While a dialog is open, no query is started here; the dialog
                                // listeners resend queries when their button is pressed.
                                if (!dialogShowing) {
                                    queryPayResult();
                                }
                            }
                        }
                    }

                    @Override
                    public void onEmpty() {
                        // onEmpty, onComplete and onError resend at once, with no limit or delay,
                        // and only while a view is attached; retryPending makes the next refresh
                        // tick skip its own request.
                        if (hasView()){
                            getView().showToast(getView().getContext().getString(R.string.error_verify_exception_retry));
                            retryPending = true;
                            new ClientTypeRequest(new JSONObject(params), DataFormat.SERIALIZATION, this);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (hasView()){
                            getView().showToast(getView().getContext().getString(R.string.error_timeout_retry));
                            retryPending = true;
                            new ClientTypeRequest(new JSONObject(params), DataFormat.SERIALIZATION, this);
                        }
                    }

                    @Override
                    public void onFailure(RequestResult result) {
                        if (hasView()){
                            // Here the retry waits for the dialog button. callback saves this
                            // anonymous callback, because inside the listener "this" would refer
                            // to the listener.
                            dialogShowing = true;
                            final BaseCallback callback = this;
                            getView().showConfirmDialog(getView().getContext().getString(R.string.dialog_getpaycode_fail_title), result.code, result.displayCode + getView().getContext().getString(R.string.dialog_getpaycode_content_retry), new CommonDialog.DialogButtonListener2() {
                                @Override
                                public void onClick2(View view, CommonDialog dialog) {
                                    dialog.dismiss();
                                    dialogShowing = false;
                                    retryPending = true;
                                    new ClientTypeRequest(new JSONObject(params), DataFormat.SERIALIZATION, callback);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        super.onError(error);
                        if (hasView()) {
                            retryPending = true;
                            new ClientTypeRequest(new JSONObject(params), DataFormat.SERIALIZATION, this);
                        }
                    }
                });
    }

    /**
     * 轮询支付订单状态
     */
    public void queryPayResult() {
        // The map is built once per call and captured by every callback below, so each re-query
        // from this callback carries the payAuthCode current at this moment.
        HashMap<String, Object> params = new HashMap<String, Object>(3);
        params.put("payAuthCode", payAuthCode);
        params.put("memberId", model.getParams().get("userId"));
        params.put("token", model.getParams().get("token"));
        new YecRecordRequest(new JSONObject(params), DataFormat.SERIALIZATION, new BaseCallback(null) {
            // Every path returns true. What differs is result's valid flag, which the log lines
            // pair as true to keep polling and false to stop. The checks run in order: code
            // refresh in progress, code mismatch, view closed, then the response body.
            @Override
            public boolean shouldRetry(JsonResponse result, JSONObject data) {
                // 当前YEC009刷新二维码接口正在请求则控制刷新不执行
                if (fetchingPayCode){
                    result.setValid(false);
                    ResponseChecker.log("因为正要请求YEC009刷新二维码停止重试");
                    return true;
                }
                String remotePayAuthCode = SafeJsonUtil.getString(data, "payAuthCode", "");
                // Example: local code A and remote code B stop the retries. fetchingPayCode is
                // cleared so that later status queries are not blocked.
                if (!AmountUtil.isEqual(OffLineQrPayPresenter.this.payAuthCode ,remotePayAuthCode)){
                    result.setValid(false);
                    fetchingPayCode = false;
                    ResponseChecker.log("因为与之前二维码不同需要更换二维码重新停止重试");
                    return true;
                }
                // 如果界面被动关闭，停止重试。
                if (viewClosed){
                    result.setValid(false);
                    ResponseChecker.log("因为界面关闭停止刷新");
                    return true;
                }
                try {
                    // Pauses the calling thread for 3 seconds before the body is inspected; the
                    // three exits above return without this wait.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                JSONObject json = result.getJson();
                // A response without a JSON body keeps polling.
                if (json == null) {
                    result.setValid(true);
                    ResponseChecker.log("因为未获得到返回信息继续刷新");
                    return true;
                }
                String responseCode = SafeJsonUtil.getString(json, "responseCode", "");
                // With responseCode 0000, only transStatus TS03 with enablePwd 0 is marked valid.
                // Every other combination stops, including enablePwd 1 and a missing enablePwd
                // (-1).
                if (AmountUtil.isEqual(responseCode, "0000")) {
                    int enablePwd = SafeJsonUtil.getInt(json, "enablePwd", -1);
                    if (enablePwd == 0) {
                        String transStatus = SafeJsonUtil.getString(json, "transStatus", "");
                        if (AmountUtil.isEqual(transStatus, "TS01")) {
                            result.setValid(false);
                            return true;
                        }
                        if (AmountUtil.isEqual(transStatus, "TS02")) {
                            result.setValid(false);
                            return true;
                        }
                        if (AmountUtil.isEqual(transStatus, "TS03")) {
                            if (enablePwd == 0) {
                                result.setValid(true);
                            } else if (enablePwd == 1) {
                                result.setValid(false);
                            }else {
                                result.setValid(true);
                            }
                            return true;
                        }
                        if (AmountUtil.isEqual(transStatus, "TS04")) {
                            result.setValid(false);
                            return true;
                        }
                        result.setValid(false);
                        return true;
                    }
                    if (enablePwd == 1) {
                        result.setValid(false);
                        return true;
                    }
                    result.setValid(false);
                    return true;
                }
                // A 2006 response code keeps polling; onFailure likewise returns without a dialog
                // for code 2006.
                if (AmountUtil.isEqual(responseCode, "2006")){
                    result.setValid(true);
                    ResponseChecker.log("因为交易不存在继续刷新");
                    return true;
                }
                result.setValid(false);
                ResponseChecker.log("因为出现其他异常情况停止刷新");
                return true;
            }

            // onEmpty, onComplete and onError only show a toast; unlike requestPayCode, they send
            // no new query, so polling waits for another trigger.
            @Override
            public void onEmpty() {
                if (hasView()) {
                    getView().showToast(getView().getContext().getString(R.string.hint_neterror_retry));
                }
            }
            @Override
            public void onComplete() {
                if (hasView()) {
                    getView().showToast(getView().getContext().getString(R.string.error_timeout_retry));
                }
            }
            @Override
            public void onSuccess(Object data) {
                JSONObject orderInfo = (JSONObject) data;
                String transStatus = SafeJsonUtil.getString(orderInfo, "transStatus", "");
                // TS01 is success. transId and amount are stored on the presenter for later use by
                // onResult.
                if (AmountUtil.isEqual(transStatus, "TS01")) {
                    transId = SafeJsonUtil.getString(orderInfo, "transId", null);
                    amount = SafeJsonUtil.getString(orderInfo, "amount", null);
                    OffLinePayResultDataModel successModel = new OffLinePayResultDataModel(true, transId,amount, "","");
                    successModel.copyFrom(model);
                    getView().showOfflineResult(successModel);
                }else if (AmountUtil.isEqual(transStatus, "TS02")) {
                    // Stops polling and checks the balance. The local map below holds userId and
                    // token and shadows the query params only inside this branch. The order JSON
                    // goes to BalanceQueryCallback, which compares its amount with the balance.
                    retryPending = true;
                    cancelPolling();
                    HashMap<String, Object> params = new HashMap<String, Object>(2);
                    params.put("userId", model.getParams().get("userId"));
                    params.put("token", model.getParams().get("token"));
                    new CloseAccountRequest(new JSONObject(params), DataFormat.SERIALIZATION, new BalanceQueryCallback(getView(), orderInfo));
                }else if (AmountUtil.isEqual(transStatus, "TS03")) {
                    int enablePwd = SafeJsonUtil.getInt(orderInfo, "enablePwd", -1);
                    // enablePwd 0, or any value other than 1, resends the same query with this
                    // callback, so the TS03 loop continues.
                    if (enablePwd == 0) {
                        new YecRecordRequest(new JSONObject(params), DataFormat.SERIALIZATION, this);
                    } else if (enablePwd == 1) {
                        // 需要密码时停止轮询并进入密码输入
                        if (hasView()){
                            // dialogShowing keeps a code refresh from starting a status query
                            // while the password screen is open. amount and transId are saved for
                            // onResult, which receives the password outcome.
                            retryPending = true;
                            dialogShowing = true;
                            cancelPolling();
                            getView().setLoadingState(getStyle().getDefaultLight());
                            amount = SafeJsonUtil.getString(orderInfo, "amount", "");
                            transId = SafeJsonUtil.getString(orderInfo, "transId", "");
                            String responseMsg = SafeJsonUtil.getString(orderInfo, "responseMsg", "");
                            PayPwdInputDataModel payPwdInputDataModel = new PayPwdInputDataModel(amount, transId, model.getParams().get("userId"), model.getParams().get("token") , responseMsg) ;
                            payPwdInputDataModel.copyFrom(model);
                            getView().showPayPwdInput(payPwdInputDataModel);
                        }
                    }else {
                        new YecRecordRequest(new JSONObject(params), DataFormat.SERIALIZATION, this);
                    }
                } else if(AmountUtil.isEqual(transStatus, "TS04")){
                    String responseCode = SafeJsonUtil.getString(orderInfo, "responseCode", "");
                    String responseMsg = SafeJsonUtil.getString(orderInfo, "responseMsg", "");
                    // 交易失败时弹窗提示并重新请求支付确认交易
                    if (hasView()) {
                        // TS04 offers a retry through TransRetryListener, which resends the query
                        // whether or not a code refresh is running.
                        dialogShowing = true;
                        getView().showConfirmDialog(getView().getContext().getString(R.string.dialog_transfail_title),
                                responseCode,
                                responseMsg
                                        + getView().getContext().getString(R.string.dialog_transfail_hint_retry),
                                new TransRetryListener(params, this));
                    }
                }else {
                    String responseCode = SafeJsonUtil.getString(orderInfo, "responseCode", "");
                    String responseMsg = SafeJsonUtil.getString(orderInfo, "responseMsg", "");

                    // 交易返回其他状态显示Toast重试，带重试原因说明
                    if (hasView()) {
                        getView().showToast(responseMsg
                                + "【" + responseCode + "】"
                                + getView().getContext().getString(R.string.hint_retrying));
                    }

                    // 交易异常时弹窗提示，确认后若未在刷新付款码则重新查询
                    if (hasView()) {
                        // Any other status shows both a toast and a dialog. Its
                        // TransRetryIfIdleListener skips the resend while fetchingPayCode is set.
                        dialogShowing = true;
                        getView().showConfirmDialog(getView().getContext().getString(R.string.dialog_transfail_title),
                                responseCode,
                                responseMsg
                                        + getView().getContext().getString(R.string.dialog_transfail_hint_retry),
                                new TransRetryIfIdleListener(params, this));
                    }
                }
            }


            @Override
            public void onFailure(RequestResult result) {
                super.onFailure(result);
                // Code 2006 returns after super.onFailure, with no dialog and no new query.
                if (AmountUtil.isEqual(result.code, "2006")) {
                    return;
                }
                if (hasView()){
                    dialogShowing = true;
                    // callback keeps this query callback, because "this" inside the listener below
                    // would mean the listener; the retry reuses the same params map.
                    final BaseCallback callback = this;
                    getView().showConfirmDialog(getView().getContext().getString(R.string.dialog_transfail_title), result.code, result.displayCode + getView().getContext().getString(R.string.dialog_transfail_hint_retry)
                            , new CommonDialog.DialogButtonListener2() {
                                @Override
                                public void onClick2(View view, CommonDialog dialog) {
                                    dialog.dismiss();
                                    dialogShowing = false;
                                    new YecRecordRequest(new JSONObject(params), DataFormat.SERIALIZATION, callback);
                                }
                            });
                }
            }

            @Override
            public void onError(Exception error) {
                if (hasView()) {
                    getView().showToast(getView().getContext().getString(R.string.error_decrypt_exception_retry));
                }
            }
        });
    }

    /**
     * Receives the password step's outcome. It uses the transId and amount saved in the enablePwd
     * 1 branch, and puts the result's channel where other failure results put a response code.
     * 0xff replaces the default light state set when the password input opened.
     */
    @Override
    public void onResult(PwdInputPayResultModel resultModel) {
        getView().setLoadingState(0xff);
        if (resultModel.success) {
            OffLinePayResultDataModel successModel = new OffLinePayResultDataModel(true, transId, amount, "","");
            successModel.copyFrom(model);
            getView().showOfflineResult(successModel);
        } else {
            OffLinePayResultDataModel successModel = new OffLinePayResultDataModel(false, transId, amount, resultModel.channel, resultModel.message);
            successModel.copyFrom(model);
            getView().showOfflineResult(successModel);
        }
    }

    /**
     * 完成监听界面销毁事件后续处理
     */
    @Override
    public void detachView(boolean retainInstance) {
        // viewClosed makes shouldRetry stop and the refresh handler skip requests; the timer is
        // cancelled, but pollTimer and pollTask keep their references.
        super.detachView(retainInstance);
        viewClosed = true;
        if (pollTimer != null){
            pollTimer.cancel();
        }
    }

    /**
     * Handles the balance response after TS02. requestParams holds the order JSON from the status
     * query, not the balance request's params; it supplies amount, transId, responseCode and
     * responseMsg.
     */
    public class BalanceQueryCallback extends BaseCallback {
        public JSONObject requestParams;
        public BalanceQueryCallback(PayView payView, JSONObject params){
            super(payView);
            requestParams = params;
        }

        @Override
        public void onSuccess(Object data) {
            JSONObject orderInfo = (JSONObject) data;
            super.onSuccess(orderInfo);
            String balanceStr = SafeJsonUtil.getString(orderInfo, "balance", "");
            String amountStr = SafeJsonUtil.getString(requestParams, "amount", "");
            // An empty or non-numeric balance or amount makes the BigDecimal constructor throw
            // NumberFormatException.
            BigDecimal balance = new BigDecimal(balanceStr);
            BigDecimal amount = new BigDecimal(amountStr);
            // 如果余额小于订单金额则余额不足需要退出或者充值
            if (balance.compareTo(amount) == -1) {
                final String surplusMoney = amount.subtract(balance).toPlainString();
                dialogShowing = true;
                getView().showDialog(surplusMoney, new BalanceLackCancelListener(OffLineQrPayPresenter.this), new RechargeRedirectListener(OffLineQrPayPresenter.this, surplusMoney));
            } else {
                // Here the balance covers the amount, equal values included, since compareTo
                // ignores scale (45.5 and 45.50 compare to 0). A failure result is then shown with
                // the order's own response code and message.
                transId = SafeJsonUtil.getString(requestParams, "transId", "");
                OffLineQrPayPresenter.this.amount = SafeJsonUtil.getString(requestParams, "amount", "");
                String responseCode = SafeJsonUtil.getString(requestParams, "responseCode", "");
                String responseMsg = SafeJsonUtil.getString(requestParams, "responseMsg", "");

                OffLinePayResultDataModel failModel = new OffLinePayResultDataModel(false, transId, OffLineQrPayPresenter.this.amount, responseCode, responseMsg);
                failModel.copyFrom(model);
                getView().showOfflineResult(failModel);
            }
        }

        @Override
        public void onEmpty() {
            // Every failure path of the balance request shows a toast and restarts status polling
            // through queryPayResult; the Timer stopped by cancelPolling is not recreated here.
            if (hasView()) {
                getView().showToast(getView().getContext().getString(R.string.hint_neterror_retry));
            }
            queryPayResult();
        }

        @Override
        public void onComplete() {
            if (hasView()) {
                getView().showToast(getView().getContext().getString(R.string.error_timeout_retry));
            }
            queryPayResult();
        }

        @Override
        public void onFailure(RequestResult result) {
            if (hasView()) {
                getView().showToast(result.displayCode + getView().getContext().getString(R.string.hint_retry));
            }
            queryPayResult();
        }

        @Override
        public void onError(Exception error) {
            if (hasView()) {
                getView().showToast(getView().getContext().getString(R.string.error_program_exception_retry));
            }
            queryPayResult();
        }
    }

}
