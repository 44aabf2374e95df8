/*
 * Runs the confirm-new-password step and the payment steps that follow an account check.
 * modifyTransPwd and resetTransPwd compare the confirmation input with the stored new password,
 * send a modify or reset request, and update the view only while it is attached. onlinePay,
 * offLinePay and recharge all start with the same account query. Its handler checks the account
 * status, then branches on the model's requested workflow into an offline QR fetch, a recharge
 * page, or a balance check that leads to order init, password entry, result polling and a final
 * response to the calling app. The model's merchant data map is shared state: handlers read token,
 * memberId, amount and transId from it, and some write results back into it.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.bramelio.mcbalancecard.plugin.api.code.CallMhtRespCode;
import cn.bramelio.mcbalancecard.plugin.core.conf.PluginError;
import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.core.data.ViewApiCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BaseCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.ModifyPasswdApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.OffLinePayGetPayQrApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.OnlinePayOrderInitApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.QueryAccountMsgApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.ResetPasswdApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.TransPayResultQueryApi;
import cn.bramelio.mcbalancecard.plugin.core.mamanger.CallBackAppManager.PluginResp;
import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.ConfirmTransPwdContract;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDialog;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PwdInputPayResultModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.offlinepay.OffLineQrPayDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.recharge.RechargeAmtSelectDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.widget.dialog.PromptDialog;
import app.loading.hud.LoadingStyle;
import cn.bramelio.mcbalancecard.plugin.log.IpLogUtils;
import cn.bramelio.mcbalancecard.plugin.utils.AmountUtils;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Binds a ConfirmNewPwdDataModel to a view of type ConfirmTransPwdContract.ConfirmTransPwdView
 * while implementing the ConfirmNewPwdContract presenter interface, so the view type comes from
 * the open-account contract. The three private BaseCallBack subclasses and the helper methods
 * below reach the model and view through the enclosing instance.
 */
public class ConfirmNewPwdPresenter extends BasePresenter<ConfirmNewPwdDataModel, ConfirmTransPwdContract.ConfirmTransPwdView> implements ConfirmNewPwdContract.ConfirmNewPwdPresenter {

    /**
     * Hands the model to BasePresenter. The methods below read it back as initData, so it is
     * expected to carry the new password, the merchant data map and the requested workflow before
     * any action runs.
     */
    public ConfirmNewPwdPresenter(ConfirmNewPwdDataModel initData) {
        super(initData);
    }

    /**
     * Changes the password only when the confirmation field matches the new password captured
     * earlier. The request carries the current password, the confirmed new one and the user id. A
     * mismatch sends no request and shows an inline error instead.
     */
    @Override
    public void modifyTransPwd() {
        String checkNewPwdInput = getView().getConfirmPasswd();
        // equals is called on the stored value, so a differing or null confirmation input fails
        // the match. For example, stored "123456" against input "123455" takes the else branch.
        if (initData.getUserNewTransPwd().equals(checkNewPwdInput)) {
            Map<String, String> reqParams = new HashMap<>();
            reqParams.put("password", initData.getCurrentTransPwd());
            reqParams.put("newPassword", checkNewPwdInput);
            // The server field is named userId, while the merchant map stores the same value under
            // memberId.
            reqParams.put("userId", (String) initData.getMchData().get("memberId"));
            // SERIALIZATION is passed as the task work type. Results are reported through the
            // ViewApiCallBack overrides below.
            new ModifyPasswdApi(new JSONObject(reqParams), TaskWorkType.SERIALIZATION, new ViewApiCallBack(getView(), false) {

                // Casts the body to JSONObject before delegating, so a body of any other type
                // would throw ClassCastException here.
                @Override
                public void onSucc(Object body) {
                    JSONObject responseMap = (JSONObject) body;
                    handleModifyResponse(responseMap);
                }

                // Runs the base ViewApiCallBack success handling first. Then, only if the view is
                // still attached, it shows the success toast and returns to the wallet settings
                // home page.
                public void handleModifyResponse(JSONObject responseMap) {
                    super.onSucc(responseMap);
                    if (ConfirmNewPwdPresenter.this.isViewAttached()) {
                        ConfirmNewPwdPresenter.this.getView().showToast("密码修改成功");
                        ConfirmNewPwdPresenter.this.getView().jumpToWalletSettingHomePage();
                    }
                }

                // Each failure override here follows the same order: base handling first, then an
                // inline password error on the attached view. The text is the server's message for
                // onError and the matching PluginError message for signature, timeout and decrypt
                // failures.
                @Override
                public void onError(ErrorMsg errorMsg) {
                    super.onError(errorMsg);
                    if (ConfirmNewPwdPresenter.this.isViewAttached()) {
                        ConfirmNewPwdPresenter.this.getView().showPwdErrorView(errorMsg.getErrorMsg());
                    }
                }

                @Override
                public void onCheckSignError() {
                    super.onCheckSignError();
                    if (ConfirmNewPwdPresenter.this.isViewAttached()) {
                        ConfirmNewPwdPresenter.this.getView().showPwdErrorView(PluginError.CHECK_SIGN_ERROR.getErrorMsg());
                    }
                }

                @Override
                public void onTimeOut() {
                    super.onTimeOut();
                    if (ConfirmNewPwdPresenter.this.isViewAttached()) {
                        ConfirmNewPwdPresenter.this.getView().showPwdErrorView(PluginError.TIME_OUT.getErrorMsg());
                    }
                }

                @Override
                public void onDecryptError() {
                    super.onDecryptError();
                    if (ConfirmNewPwdPresenter.this.isViewAttached()) {
                        ConfirmNewPwdPresenter.this.getView().showPwdErrorView(PluginError.DECRYPT_ERROR.getErrorMsg());
                    }
                }
            });
        } else {
            if (isViewAttached()) {
                getView().showPwdErrorView("两次密码输入不一致，请重新输入");
            }
        }
    }

    /**
     * Resets the password without the current one. After the same match check as modifyTransPwd,
     * only the confirmed password and the user id are sent.
     */
    @Override
    public void resetTransPwd() {
        String checkPwdInput = getView().getConfirmPasswd();
        if (initData.getUserNewTransPwd().equals(checkPwdInput)) {
            Map<String, String> reqParams = new HashMap<>();
            reqParams.put("password", getView().getConfirmPasswd());
            reqParams.put("userId", (String) initData.getMchData().get("memberId"));
            new ResetPasswdApi(new JSONObject(reqParams), TaskWorkType.SERIALIZATION, new ViewApiCallBack(getView(), false) {

                @Override
                public void onSucc(Object body) {
                    JSONObject responseMap = (JSONObject) body;
                    handleResetResponse(responseMap);
                }

                public void handleResetResponse(JSONObject responseMap) {
                    super.onSucc(responseMap);
                    if (ConfirmNewPwdPresenter.this.isViewAttached()) {
                        // The toast appears only when the reset started from wallet settings. Any
                        // other workflow returns to the wallet settings home page without it.
                        if(initData.getUserReqWorkFlow() == WorkFlow.WALLET_SETTING) {
                            ConfirmNewPwdPresenter.this.getView().showToast("密码重置成功");
                        }
                        ConfirmNewPwdPresenter.this.getView().jumpToWalletSettingHomePage();
                    }
                }

                // Failure handling mirrors modifyTransPwd: base callback first, then an inline
                // error if the view is attached.
                @Override
                public void onError(ErrorMsg errorMsg) {
                    super.onError(errorMsg);
                    if (ConfirmNewPwdPresenter.this.isViewAttached()) {
                        ConfirmNewPwdPresenter.this.getView().showPwdErrorView(errorMsg.getErrorMsg());
                    }
                }

                @Override
                public void onCheckSignError() {
                    super.onCheckSignError();
                    if (ConfirmNewPwdPresenter.this.isViewAttached()) {
                        ConfirmNewPwdPresenter.this.getView().showPwdErrorView(PluginError.CHECK_SIGN_ERROR.getErrorMsg());
                    }
                }

                @Override
                public void onTimeOut() {
                    super.onTimeOut();
                    if (ConfirmNewPwdPresenter.this.isViewAttached()) {
                        ConfirmNewPwdPresenter.this.getView().showPwdErrorView(PluginError.TIME_OUT.getErrorMsg());
                    }
                }

                @Override
                public void onDecryptError() {
                    super.onDecryptError();
                    if (ConfirmNewPwdPresenter.this.isViewAttached()) {
                        ConfirmNewPwdPresenter.this.getView().showPwdErrorView(PluginError.DECRYPT_ERROR.getErrorMsg());
                    }
                }
            });
        } else {
            if (isViewAttached()) {
                getView().showPwdErrorView("两次密码输入不一致，请重新输入");
            }
        }
    }

    /**
     * All three entry points show a loading indicator and send the same account query, built from
     * the whole merchant data map. The flow that follows is chosen later in
     * QueryAccountMsgResultHandler from initData's requested workflow, not from which entry point
     * was called.
     */
    public void onlinePay() {
        getView().showLoading(LoadingStyle.POINT_RHYTHM, "支付中...");
        new QueryAccountMsgApi(new JSONObject(initData.getMchData()), TaskWorkType.SERIALIZATION, new QueryAccountMsgResultHandler());
    }

    /**
     * Differs from onlinePay only in the loading text. The QR fetch happens only if the workflow
     * is OFFLINE_TRANS.
     */
    public void offLinePay() {
        getView().showLoading(LoadingStyle.POINT_RHYTHM, "获取付款码");
        new QueryAccountMsgApi(new JSONObject(initData.getMchData()), TaskWorkType.SERIALIZATION, new QueryAccountMsgResultHandler());
    }

    /**
     * Shows the loading indicator without text. The recharge page opens only when the workflow is
     * RECHARGE.
     */
    public void recharge(){
        getView().showLoading(LoadingStyle.POINT_RHYTHM);
        new QueryAccountMsgApi(new JSONObject(initData.getMchData()), TaskWorkType.SERIALIZATION, new QueryAccountMsgResultHandler());
    }


    /**
     * Handles the account query response for the three entry points and picks the next step. Its
     * failure callbacks clear the loading indicator and return a fail response to the calling app
     * while clearing the back stack.
     */
    private class QueryAccountMsgResultHandler extends BaseCallBack {

        @Override
        public void onSucc(Object body) {
            JSONObject responseMap = (JSONObject) body;
            handleAccountResponse(responseMap);
        }

        public void handleAccountResponse(JSONObject responseMap) {
            // Logs the raw response before any field is read.
            IpLogUtils.d(responseMap);
            String accStatus = JSONUtils.getString(responseMap, "accStatus", "");  // 账户信息状态,AS00:禁用;AS01:正常;AS02:锁定
            // Only AS01 continues. A missing accStatus becomes the empty default and is treated as
            // abnormal. Codes other than AS00 and AS02 get the generic abnormal-status message.
            if (!"AS01".equals(accStatus)) {
                getView().dismissLoading();
                String accStatusMsg = "账户状态异常"; // 账户状态提示信息
                if("AS00".equals(accStatus)){
                    accStatusMsg = "账户禁用";
                }else if("AS02".equals(accStatus)){
                    accStatusMsg = "账户锁定";
                }
                // The fail response uses the raw accStatus as its code, so the calling app
                // receives whatever status value arrived.
                getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(accStatus, accStatusMsg));
            }else {
                // The unset-password check runs before the workflow switch, so no flow proceeds
                // for a user whose secretStatus is SS00.
                if(isUserTransPwdNoSetting(responseMap)) {
                    getView().dismissLoading();
                    getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp("SS00", "用户密码未设置"));
                }else if(initData.getUserReqWorkFlow() == WorkFlow.OFFLINE_TRANS){
                    getView().dismissLoading();
                    Map<String,String> reqParams = new HashMap<>(2);
                    reqParams.put("token", initData.getMchData().get("token"));
                    reqParams.put("memberId", initData.getMchData().get("memberId"));
                    new OffLinePayGetPayQrApi(new JSONObject(reqParams), TaskWorkType.SERIALIZATION, new OffLinePayGetPayQrHandler());
                }else if(initData.getUserReqWorkFlow() == WorkFlow.RECHARGE){
                    getView().dismissLoading();
                    RechargeAmtSelectDataModel dataModel = new RechargeAmtSelectDataModel();
                    dataModel.fromMhtDataModel(initData);
                    // Marks the copied model as being inside recharge. dataModel was copied from
                    // the caller's model on the line above.
                    dataModel.setInWorkFlow(WorkFlow.IN_RECHARGE);
                    getView().jumpToRechargeFragment(dataModel);
                }else{
                    // Any other workflow, ONLINE_TRANS included, falls through to a balance check
                    // against the merchant amount, using the flattened response map.
                    Map<String, String> parseToMap = JSONUtils.parseKeyAndValueToMap(responseMap);
                    if(parseToMap != null){
                        String balance = parseToMap.get("balance");    // 账户当前余额
                        if(balance != null) {
                            int structOfNms;
                            String s_needRechargeAmount;
                            String needRechargeAmount;
                            try {
                                // Both the balance and the merchant amount are parsed as whole
                                // longs. A missing or non-numeric value throws inside this try and
                                // ends the flow with a balance check failure.
                                long l_balance = Long.valueOf(balance);             // 账户余额
                                long l_needRechargeAmount = Long.valueOf(initData.getMchData().get("amount")) - l_balance; //差额
                                // structOfNms is 1 when the balance covers the amount and 0
                                // otherwise. Amount 1000 with balance 1200 gives a difference of
                                // -200 and flag 1, so the order is initialised. Amount 1000 with
                                // balance 300 gives 700 and flag 0, so the user is asked to
                                // recharge 700.
                                structOfNms = l_needRechargeAmount <= 0 ? 1 : 0;
                                // The prompt text formats the difference with
                                // AmountUtils.changeF2Y, while needRechargeAmount keeps the raw
                                // number as a string for the recharge model.
                                s_needRechargeAmount = "还需充值¥" + AmountUtils.changeF2Y(l_needRechargeAmount);
                                needRechargeAmount = String.valueOf(l_needRechargeAmount);
                            }catch (Exception e) {
                                getView().dismissLoading();
                                getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(CallMhtRespCode.RESP_FAIL.getRespCode(),"余额校验失败"));
                                return;
                            }
                            if(structOfNms != 0) { // 余额足够支付
                                // The loading indicator is left showing here. The order-init
                                // handler, or after polling the query handler, dismisses it.
                                new OnlinePayOrderInitApi(new JSONObject(initData.getMchData()), TaskWorkType.SERIALIZATION, new OnlinePayOrderInitResultHandler());
                            }else {
                               // Offers two choices. Cancel returns the EA004 fail response to the
                               // calling app. Confirm records the shortfall in the merchant data
                               // and opens the recharge page.
                               new PromptDialog.Builder(getView().getContext())
                                       .setUseMcDonaldStyle(true)
                                       .setTitle("余额不足")
                                       .setContentText(s_needRechargeAmount)
                                       .setNegativeBtnClickCallback(new PromptDialog.SingleButtonClickCallback() {
                                           @Override
                                           public void onClick(View button, PromptDialog dialog) {
                                               dialog.dismiss();
                                               getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp("EA004", "余额不足，用户取消"));
                                           }
                                       })
                                       .setPositiveBtnClickCallback(new PromptDialog.SingleButtonClickCallback() {
                                           @Override
                                           public void onClick(View button, PromptDialog dialog) {
                                               dialog.dismiss();
                                               // These entries are written before fromMhtDataModel
                                               // is given initData, so the shortfall is already in
                                               // the merchant data that call receives.
                                               initData.getMchData().put("errorCode", "EA004");
                                               initData.getMchData().put("needRechargeAmount", needRechargeAmount);
                                               RechargeAmtSelectDataModel dataModel = new RechargeAmtSelectDataModel(needRechargeAmount);
                                               dataModel.fromMhtDataModel(initData);
                                               dataModel.setInWorkFlow(WorkFlow.IN_RECHARGE);
                                               // Unlike the plain RECHARGE branch, this model is
                                               // also tagged with ONLINE_TRANS as its requested
                                               // workflow.
                                               dataModel.setUserReqWorkFlow(WorkFlow.ONLINE_TRANS);
                                               getView().jumpToRechargeFragment(dataModel);
                                           }
                                       })
                                       .setPositiveText("充值并支付")
                                       .build().show();
                               // Dismissed after show(), so the dialog is on screen when the
                               // loading indicator goes away.
                               getView().dismissLoading();
                            }
                        }else{
                            getView().dismissLoading();
                            // A response without a balance field ends with the same balance check
                            // failure as an unparsable one.
                            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(CallMhtRespCode.RESP_FAIL.getRespCode(),"余额校验失败"));
                        }
                    }else {
                        getView().dismissLoading();
                        // A null map from parseKeyAndValueToMap means the account data could not
                        // be read at all.
                        getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(CallMhtRespCode.RESP_FAIL.getRespCode(),"账户数据获取失败"));
                    }
                }
            }
        }

        /**
         * Returns the server's own error code and message. The signature, timeout and decrypt
         * callbacks below use the matching PluginError, and exceptions use SYSTEM_ERROR with the
         * account-data message.
         */
        @Override
        public void onError(ErrorMsg errorMsg) {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(errorMsg.getErrorCode(), errorMsg.getErrorMsg()));
        }

        @Override
        public void onCheckSignError() {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.CHECK_SIGN_ERROR.getErrorCode(), PluginError.CHECK_SIGN_ERROR.getErrorMsg()));
        }

        @Override
        public void onTimeOut() {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.TIME_OUT.getErrorCode(), PluginError.TIME_OUT.getErrorMsg()));
        }

        @Override
        public void onReqTimeOut() {}

        @Override
        public void onRespTimeOut() {}

        @Override
        public void onDecryptError() {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.DECRYPT_ERROR.getErrorCode(), PluginError.DECRYPT_ERROR.getErrorMsg()));
        }

        @Override
        public void onException(Exception e) {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.SYSTEM_ERROR.getErrorCode(), "账户数据获取失败"));
        }
    }

    /**
     * Handles the order-init reply. It chooses between password entry, direct result handling and
     * status polling, and turns the balance-shortfall error into the recharge prompt.
     */
    private class OnlinePayOrderInitResultHandler extends BaseCallBack{

        @Override
        public void onSucc(Object body) {
            JSONObject responseMap = (JSONObject) body;
            handleInitResponse(responseMap);
        }

        public void handleInitResponse(JSONObject responseMap) {
            IpLogUtils.d(responseMap);
            // -1 is the default when enablePwd is absent. Like any value other than 0 or 1, it
            // lands in the final else and returns a SYSTEM_ERROR fail response that quotes the
            // value.
            int enablePwd = JSONUtils.getInt(responseMap, "enablePwd", -1);    // 是否需要密码,整数型0不需要输入密码,直接进入支付结果查询
                                                                                // 整数型1表示需要输入密码
            if (enablePwd == 1) {
                getView().dismissLoading();
                showInputPwd();
            } else if (enablePwd == 0){
                String transStatus = JSONUtils.getString(responseMap, "transStatus", "");  // 交易状态
                // TS03 and TS05 start a follow-up query with transId, memberId and token from the
                // merchant data. The loading indicator stays up until
                // TransPayResultQueryResultHandler finishes.
                if (StringUtils.isEquals(transStatus, "TS03") || StringUtils.isEquals(transStatus, "TS05")) {
                    //交易处理中或者结果未知,需要查询交易状态
                    Map<String,String> queryReqParams = new HashMap<>(3);
                    queryReqParams.put("transId", initData.getMchData().get("transId"));              // 交易订单号
                    queryReqParams.put("memberId", initData.getMchData().get("memberId"));              // 用户ID
                    queryReqParams.put("token",  initData.getMchData().get("token"));
                    new TransPayResultQueryApi(new JSONObject(queryReqParams), TaskWorkType.SERIALIZATION, new TransPayResultQueryResultHandler());
                } else {
                    // Any other status maps straight to the app response. TS05 never reaches
                    // handlePayResult on this path, because it is polled above.
                    handlePayResult(transStatus, responseMap);
                    getView().dismissLoading();
                }
            } else {
                getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.SYSTEM_ERROR.getErrorCode(),"程序异常：enablePwd="+enablePwd));
                getView().dismissLoading();
            }

        }

        /**
         * The error code picks the branch: EC027, EC028 and EC029 reopen password entry, EA004
         * shows the recharge prompt, and any other code goes to the app as-is.
         */
        @Override
        public void onError(ErrorMsg errorMsg) {
            String errorCode = errorMsg.getErrorCode();
            // The error payload is flattened before the branch, but only the balance-insufficient
            // path reads it.
            Map<String, String> resMap = JSONUtils.parseKeyAndValueToMap(errorMsg.getData());
            if(isPwdErrorCode(errorCode)) {
                getView().dismissLoading();
                showInputPwd();
            }else if(isBalanceInsufficientCode(errorCode)) {
                String s_needRechargeAmount = "还需充值¥";   // 还需充值金额字符串
                String needRechargeAmount = "";             // 还需充值金额
                // If the payload or its balance is missing, the dialog text stays the bare prefix
                // and the recharge amount stays an empty string. Only a parse failure of balance
                // or amount aborts, and the code here is SYSTEM_ERROR, not the RESP_FAIL used in
                // the account check.
                if(resMap != null){
                    String balance = resMap.get("balance");    // 账户当前余额
                    if(balance != null) {
                        try {
                            long l_balance = Long.valueOf(balance);  // 账户余额
                            long l_needRechargeAmount = Long.valueOf(initData.getMchData().get("amount")) - l_balance; //差额
                            s_needRechargeAmount = "还需充值¥" + AmountUtils.changeF2Y(l_needRechargeAmount);
                            needRechargeAmount = String.valueOf(l_needRechargeAmount);
                        }catch (Exception e){
                            getView().dismissLoading();
                            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.SYSTEM_ERROR.getErrorCode(),"余额校验失败"));
                            return;
                        }

                    }
                }
                // Kept in a variable that is never reassigned so the anonymous click callback can
                // capture it.
                String finalNeedRechargeAmount = needRechargeAmount;
                new PromptDialog.Builder(getView().getContext())
                        .setUseMcDonaldStyle(true)
                        .setTitle("余额不足")
                        .setContentText(s_needRechargeAmount)
                        .setNegativeBtnClickCallback(new PromptDialog.SingleButtonClickCallback() {
                            @Override
                            public void onClick(View button, PromptDialog dialog) {
                                dialog.dismiss();
                                getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp("EA004", "余额不足，用户取消"));
                            }
                        })
                        .setPositiveBtnClickCallback(new PromptDialog.SingleButtonClickCallback() {
                            @Override
                            public void onClick(View button, PromptDialog dialog) {
                                dialog.dismiss();
                                // Unlike the account-check prompt, the stored errorCode is the
                                // server's code, which this branch has already matched as EA004.
                                initData.getMchData().put("errorCode", errorCode);
                                initData.getMchData().put("needRechargeAmount", finalNeedRechargeAmount);
                                RechargeAmtSelectDataModel dataModel = new RechargeAmtSelectDataModel(finalNeedRechargeAmount);
                                dataModel.fromMhtDataModel(initData);
                                dataModel.setInWorkFlow(WorkFlow.IN_RECHARGE);
                                dataModel.setUserReqWorkFlow(WorkFlow.ONLINE_TRANS);
                                getView().jumpToRechargeFragment(dataModel);
                            }
                        })
                        .setPositiveText("充值并支付")
                        .build().show();
                getView().dismissLoading();
            }else{
                getView().dismissLoading();
                getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(errorCode, errorMsg.getErrorMsg()));
            }
        }

        @Override
        public void onCheckSignError() {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.CHECK_SIGN_ERROR.getErrorCode(), PluginError.CHECK_SIGN_ERROR.getErrorMsg()));
        }

        @Override
        public void onTimeOut() {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.TIME_OUT.getErrorCode(), PluginError.TIME_OUT.getErrorMsg()));
        }

        @Override
        public void onReqTimeOut() {}

        @Override
        public void onRespTimeOut() {}

        @Override
        public void onDecryptError() {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.DECRYPT_ERROR.getErrorCode(), PluginError.DECRYPT_ERROR.getErrorMsg()));
        }

        /**
         * Exceptions map to SYSTEM_ERROR with a generic payment-failure message instead of the
         * exception's text.
         */
        @Override
        public void onException(Exception e) {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.SYSTEM_ERROR.getErrorCode(),"支付异常"));
        }

        // 需要重新输入密码的返回码
        private boolean isPwdErrorCode(String errorCode) {
            return "EC027".equals(errorCode) || "EC028".equals(errorCode) || "EC029".equals(errorCode);
        }

        // 余额不足返回码判断,EA004 余额不足
        private boolean isBalanceInsufficientCode(String errorCode) {
            return "EA004".equals(errorCode);
        }

    }

    /**
     * Handles the poll started for TS03 or TS05. A TS03 reply ends the flow as a failure with the
     * server's code and message, falling back to SYSTEM_ERROR and an unknown-result message. Other
     * statuses go through handlePayResult, and no second poll is made.
     */
    private class TransPayResultQueryResultHandler extends BaseCallBack {

        @Override
        public void onSucc(Object body) {
            JSONObject responseMap = (JSONObject) body;
            handleQueryResponse(responseMap);
        }

        public void handleQueryResponse(JSONObject responseMap) {
            String transStatus = JSONUtils.getString(responseMap, "transStatus", ""); // 交易结果
            if (StringUtils.isEquals(transStatus, "TS03")) {
                String responseMsg = JSONUtils.getString(responseMap, "responseMsg", "交易结果未知");                   //返回码描述
                String responseCode = JSONUtils.getString(responseMap, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());                            //返回码
                getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(responseCode, responseMsg));
            } else {
                handlePayResult(transStatus, responseMap);
            }
            // The dismissal comes after the response on both branches, including when
            // handlePayResult matches no status.
            getView().dismissLoading();
        }

        /**
         * Failure callbacks follow the same dismiss-then-fail pattern as the other handlers.
         */
        @Override
        public void onError(ErrorMsg errorMsg) {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(errorMsg.getErrorCode(), errorMsg.getErrorMsg()));
        }

        @Override
        public void onCheckSignError() {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.CHECK_SIGN_ERROR.getErrorCode(), PluginError.CHECK_SIGN_ERROR.getErrorMsg()));
        }

        @Override
        public void onTimeOut() {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.TIME_OUT.getErrorCode(), PluginError.TIME_OUT.getErrorMsg()));
        }

        @Override
        public void onReqTimeOut() {}

        @Override
        public void onRespTimeOut() {}

        @Override
        public void onDecryptError() {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.DECRYPT_ERROR.getErrorCode(), PluginError.DECRYPT_ERROR.getErrorMsg()));
        }

        @Override
        public void onException(Exception e) {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.SYSTEM_ERROR.getErrorCode(), "支付异常"));
        }

    }

    /**
     * Handles the offline QR reply by merging it into the merchant data and opening the offline QR
     * page. Failures end the flow like the other handlers, with a QR-specific message for
     * exceptions.
     */
    private class OffLinePayGetPayQrHandler extends BaseCallBack {

        @Override
        public void onSucc(Object body) {
            JSONObject responseMap = (JSONObject) body;
            handleQrResponse(responseMap);
        }

        public void handleQrResponse(JSONObject responseMap) {
            getView().dismissLoading();
            // putAll writes every response field into the shared merchant map and overwrites
            // same-named keys, so later readers of initData see the server's payAuthCode and
            // balance.
            initData.getMchData().putAll(JSONUtils.parseKeyAndValueToMap(responseMap));
            // Both values are read back from the merged map. They come from this response when it
            // carries them, and otherwise from whatever the map already held.
            OffLineQrPayDataModel dataModel = new OffLineQrPayDataModel((String)initData.getMchData().get("payAuthCode"), (String)initData.getMchData().get("balance"));
            dataModel.fromMhtDataModel(initData);
            // Set after fromMhtDataModel, so these two workflow values override whatever that call
            // assigned.
            dataModel.setInWorkFlow(null);
            dataModel.setUserReqWorkFlow(WorkFlow.OFFLINE_TRANS);
            getView().jumpToOffLineFragment(dataModel);
        }

        @Override
        public void onError(ErrorMsg errorMsg) {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(errorMsg.getErrorCode(), errorMsg.getErrorMsg()));
        }

        @Override
        public void onCheckSignError() {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.CHECK_SIGN_ERROR.getErrorCode(), PluginError.CHECK_SIGN_ERROR.getErrorMsg()));
        }

        @Override
        public void onTimeOut() {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.TIME_OUT.getErrorCode(), PluginError.TIME_OUT.getErrorMsg()));
        }

        @Override
        public void onReqTimeOut() {}

        @Override
        public void onRespTimeOut() {}

        @Override
        public void onDecryptError() {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.DECRYPT_ERROR.getErrorCode(), PluginError.DECRYPT_ERROR.getErrorMsg()));
        }

        @Override
        public void onException(Exception e) {
            getView().dismissLoading();
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(PluginError.SYSTEM_ERROR.getErrorCode(), "线下支付二维码获取异常"));
        }

    }
    /**
     * True only when secretStatus is present and equals SS00. A response without the key returns
     * false, so the flow continues.
     */
    private boolean isUserTransPwdNoSetting(JSONObject serverResp) {
        return serverResp.has("secretStatus") && StringUtils.isEquals(JSONUtils.getString(serverResp, "secretStatus", null), "SS00");
    }

    /**
     * Picks the message for the password dialog: the merchant map's responseMsg when secretStatus
     * is SF00 or SS01 or enablePwd is "1", otherwise an empty string. For example, enablePwd "1"
     * with any secretStatus returns responseMsg, which is null if that key is absent.
     */
    private static String getInputPwdDialog(HashMap<String,String> map) {
        String secretStatus = map.get("secretStatus"); // 支付密码状态
        String enablePwd = map.get("enablePwd");           // 请求支付,是否需要输入支付密码
        if ("SF00".equals(secretStatus) || "SS01".equals(secretStatus) || String.valueOf(1).equals(enablePwd)) {
            return map.get("responseMsg");
        } else {
            return "";
        }
    }


    /**
     * Opens the password dialog for the current order. It is seeded with amount, transId, memberId
     * and token from the merchant data and tagged ONLINE_TRANS. When it closes, its result goes
     * back to the calling app.
     */
    private void showInputPwd() {
        PayPwdInputDataModel dataModel = new PayPwdInputDataModel(initData.getMchData().get("amount"), initData.getMchData().get("transId"),
                initData.getMchData().get("memberId"),initData.getMchData().get("token"),
                getInputPwdDialog(initData.getMchData()));
        // The dialog model also receives the merchant map itself, not just the four fields passed
        // above.
        dataModel.setMchData(initData.getMchData());
        dataModel.setUserReqWorkFlow(WorkFlow.ONLINE_TRANS);
        // The view's context must be a FragmentActivity, otherwise this cast throws
        // ClassCastException before the dialog is created.
        FragmentManager fm = ((FragmentActivity) getView().getContext()).getSupportFragmentManager();
        PayPwdInputDialog fragment = PayPwdInputDialog.newInstance(dataModel);
        fragment.setDismissListener(new PayPwdInputDialog.DialogDismissListener() {
            @Override
            public void onDialogDismiss(PwdInputPayResultModel pwdInputPayResultModel) {
                // A successful dialog result returns the success response. Any other result
                // returns RESP_CANCEL with the dialog's error message.
                if(pwdInputPayResultModel.isSuccess){
                    getView().jumpToAppAndClearBackStack(new PluginResp().getSuccResp());
                }else {
                    getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(CallMhtRespCode.RESP_CANCEL.getRespCode(), pwdInputPayResultModel.getErrorMsg()));
                }
            }
        });
        fragment.show(fm, "PayPwdInputDialog");
    }

    /**
     * Maps a final transaction status to the app response. TS01 succeeds. TS02, TS04 and TS05 fail
     * with the server's responseCode and responseMsg, defaulting to SYSTEM_ERROR and a
     * status-specific message. Any other value, including the empty default, matches no branch,
     * and the method returns without navigating.
     */
    private void handlePayResult(String transStatus, JSONObject responseMap) {
        // 交易成功,失败,关闭,交易结果未知
        if (StringUtils.isEquals(transStatus, "TS02")) {
            String responseMsg = JSONUtils.getString(responseMap, "responseMsg", "交易失败");                                          //返回码描述
            String responseCode = JSONUtils.getString(responseMap, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());                                   //返回码
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(responseCode, responseMsg));
        } else if (StringUtils.isEquals(transStatus, "TS01")) {
            // 交易成功
            getView().jumpToAppAndClearBackStack(new PluginResp().getSuccResp());
        } else if (StringUtils.isEquals(transStatus, "TS04")) {
            String responseMsg = JSONUtils.getString(responseMap, "responseMsg", "交易已关闭");                                          //返回码描述
            String responseCode = JSONUtils.getString(responseMap, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());                                   //返回码
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(responseCode, responseMsg));
        }else if (StringUtils.isEquals(transStatus, "TS05")) {
            String responseMsg = JSONUtils.getString(responseMap, "responseMsg", "交易结果未知");                                          //返回码描述
            String responseCode = JSONUtils.getString(responseMap, "responseCode", PluginError.SYSTEM_ERROR.getErrorCode());                                   //返回码
            getView().jumpToAppAndClearBackStack(new PluginResp().getFailResp(responseCode, responseMsg));
        }
    }

}
