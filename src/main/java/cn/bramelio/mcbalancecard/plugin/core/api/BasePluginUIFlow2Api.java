/*
 * Runs an online payment from account lookup through to a final result for the merchant. runFlow
 * packs the request and starts an account query. QueryAccountMsgResultHandler checks the account
 * status and the balance, then either starts order initialisation, shows a prompt dialog, or hands
 * off to another flow through onJumpToFlow. OnlinePayOrderInitResultHandler chooses between that
 * hand-off, a follow-up result query, or an immediate outcome, and
 * TransPayResultQueryResultHandler reports the queried status. The handlers share the context,
 * request, response map and listener fields set in runFlow, so runFlow must run before any
 * callback arrives.
 */
package cn.bramelio.mcbalancecard.plugin.core.api;

import android.content.Context;
import android.view.View;

import cn.bramelio.mcbalancecard.plugin.api.code.CallMhtRespCode;
import cn.bramelio.mcbalancecard.plugin.api.listener.CallMhtResultListenerAble;
import cn.bramelio.mcbalancecard.plugin.api.model.OnlinePayReq;
import cn.bramelio.mcbalancecard.plugin.core.conf.PluginError;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BaseCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.NetPackReqUtils;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.NetPackage;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.OnlinePayOrderInitApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.QueryAccountMsgApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.TransPayResultQueryApi;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.dialog.PromptDialog;
import cn.bramelio.mcbalancecard.plugin.log.IpLogUtils;
import cn.bramelio.mcbalancecard.plugin.utils.AmountUtils;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.SPStaticUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 账户查询、余额校验与下单初始化流程
 */
public abstract class BasePluginUIFlow2Api extends BasePluginFlow<OnlinePayReq> {

    /**
     * Set on every runFlow call and read later by the handlers for dialogs and flow jumps.
     */
    private Context mContext;
    /**
     * Request of the current run; its amount, token, member id and transaction id feed the later
     * remote calls.
     */
    private OnlinePayReq reqParams;
    /**
     * Accumulates account and order data across the steps, and is passed on through onJumpToFlow
     * as JSON. The account handler may replace it with the parsed account response, and the later
     * handlers add to it with putAll, so they rely on that earlier step.
     */
    private Map<String, String> respParams;
    /**
     * Kept so the asynchronous handlers can signal the remote stop and report exceptions after
     * runFlow has returned.
     */
    private PluginInitListener pluginInitListener;

    /**
     * Starts the flow. It notifies the listener first, then resets the shared state and builds a
     * fresh, empty response map for this run. It packs the account query from reqParams.toMap(). A
     * pack failure or any thrown exception stops the remote work and reports to the merchant, and
     * no request is sent. On success it stores the token and fires QueryAccountMsgApi, whose
     * result arrives in QueryAccountMsgResultHandler.
     */
    @Override
    public void runFlow(Context context, OnlinePayReq onlinePayReq,
                        CallMhtResultListenerAble callMhtResultListenerAble, final PluginInitListener pluginInitListener) {
        pluginInitListener.onInitPluginStart();
        this.pluginInitListener = pluginInitListener;
        mContext = context;
        reqParams = onlinePayReq;
        respParams = new HashMap<>(8);

        NetPackage netPackage;
        try {
            netPackage = NetPackReqUtils.packAccountQueryReq(reqParams.toMap());
            // A failed pack ends the flow: the remote stop is signalled and the merchant is told
            // of the parameter error.
            if (netPackage.isSucc) {
                //doNothing
            } else {
                pluginInitListener.onRemoteApiStop();
                callMhtPackParamsError();
                return;
            }
        } catch (Exception e) {
            pluginInitListener.onRemoteApiStop();
            pluginInitListener.onException(e);
            callMhtException(e);
            return;
        }

        // The token is saved under the key "TOKEN" before the query is sent, so it is already
        // stored when the request runs.
        SPStaticUtils.put("TOKEN", this.reqParams.getToken());
        // The request is created with TaskWorkType.SERIALIZATION, and its outcome comes back only
        // through the handler's callbacks.
        new QueryAccountMsgApi(netPackage.reqData, TaskWorkType.SERIALIZATION, new QueryAccountMsgResultHandler());
    }


    /**
     * Turns a final transaction status into the merchant callback. TS01 calls callMhtSucc. TS02,
     * TS04 and TS05 each report RESP_FAIL, with the server's responseMsg and responseCode, or a
     * fixed message and SYSTEM_ERROR when those are absent. Any other status, including an empty
     * one, makes no callback here. The callers deal with TS03 themselves before reaching this
     * method.
     */
    private void handlePayResult(String transStatus, JSONObject respJson) {
        if (StringUtils.isEquals(transStatus, "TS02")) {
            String respMsg = JSONUtils.getString(respJson, "responseMsg", "交易失败");
            String respCode = JSONUtils.getString(respJson, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());
            callMhtError(new ErrorMsg(CallMhtRespCode.RESP_FAIL.getRespCode(), respMsg, respCode));
        } else if (StringUtils.isEquals(transStatus, "TS01")) {
            callMhtSucc();
        } else if (StringUtils.isEquals(transStatus, "TS04")) {
            String respMsg = JSONUtils.getString(respJson, "responseMsg", "交易已关闭");
            String respCode = JSONUtils.getString(respJson, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());
            callMhtError(new ErrorMsg(CallMhtRespCode.RESP_FAIL.getRespCode(), respMsg, respCode));
        } else if (StringUtils.isEquals(transStatus, "TS05")) {
            String respMsg = JSONUtils.getString(respJson, "responseMsg", "交易结果未知");
            String respCode = JSONUtils.getString(respJson, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());
            callMhtError(new ErrorMsg(CallMhtRespCode.RESP_FAIL.getRespCode(), respMsg, respCode));
        }
    }

    /**
     * Handles the account query response and decides whether the payment can go on to order
     * initialisation.
     */
    private class QueryAccountMsgResultHandler extends BaseCallBack {

        /**
         * Branches on accStatus, read as an empty string when missing. For AS01, an account with
         * no transaction password set jumps to the next flow with the raw response. Otherwise it
         * compares the balance with the request amount. Any other status stops the remote work and
         * ends in a dialog or a merchant error.
         */
        public void handleAccountInfo(JSONObject respJson) {
            IpLogUtils.d(respJson);
            String accStatus = JSONUtils.getString(respJson, "accStatus", "");
            if ("AS01".equals(accStatus)) {
                //账户正常，判断用户是否设置过交易密码
                if (isUserTransPwdNoSetting(respJson)) {
                    pluginInitListener.onRemoteApiStop();
                    onJumpToFlow(mContext, reqParams, respJson);
                    return;
                } else {
                    // Replaces the map created in runFlow, so a null result here is checked before
                    // any balance lookup.
                    respParams = JSONUtils.parseKeyAndValueToMap(respJson);
                    if(respParams != null){
                        String balance = respParams.get("balance");
                        if (balance != null) {
                            final boolean isBalanceEnough;
                            final String recharge;
                            final String needRechargeAmount;
                            try {
                                // Both values are parsed as longs, and a non-numeric value throws
                                // into the catch below. Example: amount "1500" and balance "1000"
                                // give needRecharge 500, so the balance is not enough,
                                // needRechargeAmount becomes "500", and the dialog text uses
                                // AmountUtils.changeF2Y(500). With amount "1000", needRecharge is
                                // 0, which counts as enough.
                                long needRecharge = Long.valueOf(reqParams.getAmount()) - Long.valueOf(balance);
                                isBalanceEnough = needRecharge <= 0;
                                recharge = "还需充值¥" + AmountUtils.changeF2Y(needRecharge);
                                needRechargeAmount = String.valueOf(needRecharge);
                            } catch (Exception e) {
                                // A parse failure is reported only to the listener here; no
                                // merchant callback is made on this path.
                                pluginInitListener.onRemoteApiStop();
                                pluginInitListener.onException(e);
                                return;
                            }
                            // Declared final so the dialog callbacks can capture it. It matches
                            // the code that isInsufficientBalanceCode tests for, so both shortfall
                            // paths put the same errorCode into respParams.
                            final String errorCode = "EA004";
                            if (isBalanceEnough) {
                                //余额充足，下单初始化
                                new OnlinePayOrderInitApi(new JSONObject(reqParams.toNewReqMap()), TaskWorkType.SERIALIZATION, new OnlinePayOrderInitResultHandler());
                            } else {
                                pluginInitListener.onRemoteApiStop();
                                new PromptDialog.Builder(mContext)
                                        .setUseMcDonaldStyle(true)
                                        .setTitle("余额不足")
                                        .setContentText(recharge)
                                        .setNegativeBtnClickCallback(new PromptDialog.SingleButtonClickCallback() {
                                            @Override
                                            public void onClick(View view, PromptDialog promptDialog) {
                                                promptDialog.dismiss();
                                                // Cancelling reports RESP_CANCEL rather than
                                                // RESP_FAIL, with EA004 as the detail code.
                                                callMhtError(new ErrorMsg(CallMhtRespCode.RESP_CANCEL.getRespCode(), "余额不足，用户取消", errorCode));
                                            }
                                        })
                                        .setPositiveBtnClickCallback(new PromptDialog.SingleButtonClickCallback() {
                                            @Override
                                            public void onClick(View view, PromptDialog promptDialog) {
                                                promptDialog.dismiss();
                                                // The positive button hands over the account data
                                                // plus the error code and the shortfall, so the next
                                                // flow receives needRechargeAmount as a string.
                                                respParams.put("errorCode", errorCode);
                                                respParams.put("needRechargeAmount", needRechargeAmount);
                                                onJumpToFlow(mContext, reqParams, new JSONObject(respParams));
                                            }
                                        }).setPositiveText("充值并支付").build().show();
                            }
                        } else {
                            // A response without a balance key cannot be checked, so the flow ends
                            // with an exception to the listener only.
                            pluginInitListener.onRemoteApiStop();
                            pluginInitListener.onException(new Exception("余额校验失败"));
                        }
                    }else{
                        pluginInitListener.onRemoteApiStop();
                        pluginInitListener.onException(new Exception("账户数据获取失败"));
                    }
                }

            } else {
                pluginInitListener.onRemoteApiStop();
                // A locked account gets a choice. Declining reports RESP_FAIL with the status as
                // the code, while accepting jumps on with the parsed account response.
                if ("AS02".equals(accStatus)) {
                    new PromptDialog.Builder(mContext)
                            .setUseMcDonaldStyle(true)
                            .setTitle("温馨提示")
                            .setContentText("您的账号已锁定，是否重置密码？")
                            .setNegativeBtnClickCallback(new PromptDialog.SingleButtonClickCallback() {
                                @Override
                                public void onClick(View view, PromptDialog promptDialog) {
                                    promptDialog.dismiss();
                                    callMhtError(new ErrorMsg(CallMhtRespCode.RESP_FAIL.getRespCode(), "账户锁定", accStatus));
                                }
                            })
                            .setPositiveBtnClickCallback(new PromptDialog.SingleButtonClickCallback() {
                                @Override
                                public void onClick(View view, PromptDialog promptDialog) {
                                    promptDialog.dismiss();
                                    // Parses the account response again here, because this branch
                                    // never reached the parse at the start of the AS01 path.
                                    respParams = JSONUtils.parseKeyAndValueToMap(respJson);
                                    onJumpToFlow(mContext, reqParams, new JSONObject(respParams));
                                }
                            }).build().show();
                } else {
                    // Maps the remaining statuses to a message, and the raw accStatus is sent as
                    // the detail code. For example, AS00 gives the disabled-account message, and
                    // an unknown status gives the generic one.
                    String errMsg = "AS00".equals(accStatus)
                            ? "账户禁用"
                            : "AS02".equals(accStatus) ? "账户锁定" : "账户状态异常";
                    callMhtError(new ErrorMsg(CallMhtRespCode.RESP_FAIL.getRespCode(), errMsg, accStatus));
                }
            }
        }

        @Override
        public void onSucc(Object data) {
            // The callback data is cast directly to JSONObject, so the success payload must be
            // one.
            final JSONObject respJson = (JSONObject) data;
            handleAccountInfo(respJson);
        }

        @Override
        public void onError(ErrorMsg errorMsg) {
            // Error payloads that mean no account exists or no password is set continue to the
            // next flow with that payload. Every other error goes to the merchant unchanged.
            pluginInitListener.onRemoteApiStop();
            //账户未开通
            if (isAccNoExist(errorMsg.getData())) {
                onJumpToFlow(mContext, reqParams, errorMsg.getData());
            } else if (isUserTransPwdNoSetting(errorMsg.getData())) {
                //用户未设置支付密码
                onJumpToFlow(mContext, reqParams, errorMsg.getData());
            } else {
                callMhtError(errorMsg);
            }
        }

        @Override
        public void onCheckSignError() {
            pluginInitListener.onRemoteApiStop();
            callMhtCheckSignError();
        }

        @Override
        public void onTimeOut() {
            pluginInitListener.onRemoteApiStop();
            callMhtTimeOutError();
        }

        @Override
        public void onReqTimeOut() {

        }

        @Override
        public void onRespTimeOut() {

        }

        @Override
        public void onDecryptError() {
            pluginInitListener.onRemoteApiStop();
            callMhtDecryptError();
        }

        /**
         * Unlike the later handlers, this one also forwards the exception to the merchant through
         * callMhtException.
         */
        @Override
        public void onException(Exception e) {
            pluginInitListener.onRemoteApiStop();
            pluginInitListener.onException(e);
            callMhtException(e);
        }

    }

    /**
     * Handles the order initialisation result, which is reached only when the account balance
     * covered the amount.
     */
    private class OnlinePayOrderInitResultHandler extends BaseCallBack {
        /**
         * 下单初始化结果处理
         */
        public void handleInitResult(JSONObject respJson) {
            // Branches on enablePwd, which reads as -1 when missing. A value of 1 merges the
            // response into respParams and jumps to the next flow. A value of 0 reads transStatus,
            // and any other value ends with a RESP_FAIL that names the bad value.
            IpLogUtils.d(respJson);
            int enablePwd = JSONUtils.getInt(respJson, "enablePwd", -1);
            if (enablePwd == 1) {
                pluginInitListener.onRemoteApiStop();
                //需要支付密码，跳转流程
                respParams.putAll(JSONUtils.parseKeyAndValueToMap(respJson));
                onJumpToFlow(mContext, reqParams, new JSONObject(respParams));
            } else if (enablePwd == 0) {
                String transStatus = JSONUtils.getString(respJson, "transStatus", "");
                // TS03 and TS05 are not final results here, so a separate result query is issued.
                // The remote work stays active until that query answers.
                if (StringUtils.isEquals(transStatus, "TS03")
                        || StringUtils.isEquals(transStatus, "TS05")) {
                    //查询交易结果，上送参数:transId、memberId、token
                    Map<String, String> queryTransPay = new HashMap<>(3);
                    // The query's transId comes from getIpnTransId, and the map holds exactly the
                    // three keys the query expects.
                    queryTransPay.put("transId", reqParams.getIpnTransId());
                    queryTransPay.put("memberId", reqParams.getMemberId());
                    queryTransPay.put("token", reqParams.getToken());
                    new TransPayResultQueryApi(new JSONObject(queryTransPay), TaskWorkType.SERIALIZATION, new TransPayResultQueryResultHandler());
                } else {
                    // Any other status is treated as final here and converted by handlePayResult.
                    pluginInitListener.onRemoteApiStop();
                    handlePayResult(transStatus, respJson);
                }
            } else {
                pluginInitListener.onRemoteApiStop();
                callMhtError(new ErrorMsg(CallMhtRespCode.RESP_FAIL.getRespCode(),
                        "程序异常：enablePwd=" + enablePwd, PluginError.SYSTEM_ERROR.getErrorCode()));
            }

        }

        @Override
        public void onSucc(Object data) {
            JSONObject initJson = (JSONObject) data;
            handleInitResult(initJson);
        }

        @Override
        public void onError(final ErrorMsg errorMsg) {
            pluginInitListener.onRemoteApiStop();
            final String errorCode = errorMsg.getErrorCode();
            // EC027, EC028 and EC029 continue to the next flow with the error payload merged into
            // the account data. EA004 shows the shortfall dialog, and any other code goes straight
            // to the merchant.
            if (isJumpErrorCode(errorCode)) {
                //需要跳转流程的错误码
                respParams.putAll(JSONUtils.parseKeyAndValueToMap(errorMsg.getData()));
                onJumpToFlow(mContext, reqParams, new JSONObject(respParams));
            } else if (isInsufficientBalanceCode(errorCode)) {
                //余额不足提示
                String amountToRecharge;
                String recharge = "还需充值¥";
                // The balance comes from the earlier account query. When it is missing or fails to
                // parse, needRechargeAmount is an empty string and the dialog shows only the text
                // prefix.
                String balance = respParams.get("balance");
                if(balance != null){
                    try {
                        long needRecharge = Long.valueOf(reqParams.getAmount()) - Long.valueOf(balance);
                        recharge = "还需充值¥" + AmountUtils.changeF2Y(needRecharge);
                        amountToRecharge = String.valueOf(needRecharge);
                    }catch (Exception e){
                        pluginInitListener.onException(e);
                        amountToRecharge = "";
                    }
                }else{
                    amountToRecharge = "";
                }
                // Copied into a final local so the dialog callback can capture it, since
                // amountToRecharge is assigned on several paths.
                final String needRechargeAmount = amountToRecharge;
                new PromptDialog.Builder(mContext)
                        .setUseMcDonaldStyle(true)
                        .setTitle("余额不足")
                        .setContentText(recharge)
                        .setNegativeBtnClickCallback(new PromptDialog.SingleButtonClickCallback() {
                            @Override
                            public void onClick(View view, PromptDialog promptDialog) {
                                promptDialog.dismiss();
                                callMhtError(new ErrorMsg(CallMhtRespCode.RESP_CANCEL.getRespCode(), "余额不足，用户取消", errorCode));
                            }
                        })
                        .setPositiveBtnClickCallback(new PromptDialog.SingleButtonClickCallback() {
                            @Override
                            public void onClick(View view, PromptDialog promptDialog) {
                                promptDialog.dismiss();
                                // Unlike the account handler's dialog, this one also merges the
                                // error payload into respParams before adding errorCode and
                                // needRechargeAmount.
                                respParams.putAll(JSONUtils.parseKeyAndValueToMap(errorMsg.getData()));
                                respParams.put("errorCode", errorCode);
                                respParams.put("needRechargeAmount", needRechargeAmount);
                                onJumpToFlow(mContext, reqParams, new JSONObject(respParams));
                            }
                        }).setPositiveText("充值并支付").build().show();
            } else {
                callMhtError(errorMsg);
            }
        }

        @Override
        public void onCheckSignError() {
            pluginInitListener.onRemoteApiStop();
            callMhtCheckSignError();
        }

        @Override
        public void onTimeOut() {
            pluginInitListener.onRemoteApiStop();
            callMhtTimeOutError();
        }

        @Override
        public void onReqTimeOut() {

        }

        @Override
        public void onRespTimeOut() {

        }

        @Override
        public void onDecryptError() {
            pluginInitListener.onRemoteApiStop();
            callMhtDecryptError();
        }

        /**
         * Reports only to the listener; no merchant callback is made here.
         */
        @Override
        public void onException(Exception e) {
            pluginInitListener.onRemoteApiStop();
            pluginInitListener.onException(e);
        }

        /**
         * 是否为需要跳转流程的错误码
         */
        private boolean isJumpErrorCode(final String errorCode) {
            // Order-init error codes that hand control to the next flow instead of failing the
            // payment.
            return "EC027".equals(errorCode) || "EC028".equals(errorCode) || "EC029".equals(errorCode);
        }

        /**
         * 是否为余额不足错误码
         */
        private boolean isInsufficientBalanceCode(final String errorCode) {
            return "EA004".equals(errorCode);
        }

    }

    /**
     * 支付结果查询通知类
     */
    private class TransPayResultQueryResultHandler extends BaseCallBack {

        /**
         * Receives the answer to the query sent when order initialisation returned TS03 or TS05.
         */
        @Override
        public void onSucc(Object data) {
            JSONObject respJson = (JSONObject) data;
            handleQueryResult(respJson);
        }

        /**
         * Stops the remote work before branching, since every outcome here is final. A status
         * still at TS03 is reported as RESP_UNKNOWN with the server's message and code. Every
         * other status, including TS05, goes through handlePayResult.
         */
        public void handleQueryResult(JSONObject respJson) {
            String transStatus = JSONUtils.getString(respJson, "transStatus", "");
            pluginInitListener.onRemoteApiStop();
            if (StringUtils.isEquals(transStatus, "TS03")) {
                String respMsg = JSONUtils.getString(respJson, "responseMsg", "交易结果未知");
                String respCode = JSONUtils.getString(respJson, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());
                callMhtError(new ErrorMsg(CallMhtRespCode.RESP_UNKNOWN.getRespCode(), respMsg, respCode));
                return;
            } else {
                handlePayResult(transStatus, respJson);
            }

        }

        @Override
        public void onError(ErrorMsg errorMsg) {
            // Any query error is passed to the merchant unchanged, with no jump to another flow.
            pluginInitListener.onRemoteApiStop();
            callMhtError(errorMsg);
        }

        @Override
        public void onCheckSignError() {
            pluginInitListener.onRemoteApiStop();
            callMhtCheckSignError();
        }

        @Override
        public void onTimeOut() {
            pluginInitListener.onRemoteApiStop();
            callMhtTimeOutError();
        }

        @Override
        public void onReqTimeOut() {

        }

        @Override
        public void onRespTimeOut() {

        }

        @Override
        public void onDecryptError() {
            pluginInitListener.onRemoteApiStop();
            callMhtDecryptError();
        }

        @Override
        public void onException(Exception e) {
            pluginInitListener.onRemoteApiStop();
            pluginInitListener.onException(e);
        }

    }

}
