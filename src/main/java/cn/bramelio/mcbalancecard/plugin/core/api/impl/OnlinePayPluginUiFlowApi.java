/*
 * Routes an online payment either into the full plugin screens or straight to a payment-password
 * dialog, using the account-query response passed in. Request and response fields are merged into
 * one map that travels with whichever data model is built. A missing account, an unset password or
 * a low balance starts PluginMainActivity in ONLINE_TRANS, and so does accStatus AS02, which adds
 * a reset sub-flow. Anything else shows PayPwdInputDialog, whose result becomes exactly one of the
 * success, cancel or error callbacks.
 */
package cn.bramelio.mcbalancecard.plugin.core.api.impl;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.bramelio.mcbalancecard.plugin.api.code.CallMhtRespCode;
import cn.bramelio.mcbalancecard.plugin.api.model.OnlinePayReq;
import cn.bramelio.mcbalancecard.plugin.core.api.BasePluginUIFlow2Api;
import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainActivity;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDialog;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PwdInputPayResultModel;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 在线支付流程
 */
public class OnlinePayPluginUiFlowApi extends BasePluginUIFlow2Api {

    @Override
    protected void onJumpToFlow(Context context, OnlinePayReq req, JSONObject resp) {

        HashMap<String, String> reqMap = req.toNewReqMap();
        reqMap.putAll(JSONUtils.parseKeyAndValueToMap(resp));
        // Put after the merge so that the request's amount replaces any amount field from the
        // response.
        reqMap.put("amount", req.getAmount());

        boolean isAccNoExist = isAccNoExist(resp);
        boolean isUserTransPwdNoSetting = isUserTransPwdNoSetting(resp);
        boolean isBalanceNoEnough = isBalanceNoEnough(resp);

        //未开户、未设置交易密码或余额不足
        if (isAccNoExist || isUserTransPwdNoSetting || isBalanceNoEnough) {
            // needRechargeAmount is added only when the account or password is missing. When both
            // are present and only the balance is short, the map carries no such key.
            if (isAccNoExist || isUserTransPwdNoSetting) {
                reqMap.put("needRechargeAmount", req.getAmount());
            }

            PluginMainDataModel dataModel = new PluginMainDataModel();
            setUserAccExistFlag(resp, dataModel);
            setUserTransPwdSetFlag(resp, dataModel);
            setUserSecretFreeFlag(resp, dataModel);

            dataModel.setParams(reqMap);
            dataModel.setMainFlow(WorkFlow.ONLINE_TRANS);
            PluginMainActivity.start(context, dataModel);
            return;
        }

        String accStatus = JSONUtils.getString(resp, "accStatus", "");
        //账户回收
        if ("AS02".equals(accStatus)) {
            PluginMainDataModel dataModel = new PluginMainDataModel();
            setUserAccExistFlag(resp, dataModel);
            setUserTransPwdSetFlag(resp, dataModel);
            setUserSecretFreeFlag(resp, dataModel);

            dataModel.setParams(reqMap);
            dataModel.setMainFlow(WorkFlow.ONLINE_TRANS);
            dataModel.setSubFlow(WorkFlow.IN_WALLET_SETTING_2_RESET_PWD);
            PluginMainActivity.start(context, dataModel);
            return;
        }


        // The last argument is the dialog title, which getInputPwdDialog chooses from the merged
        // map.
        PayPwdInputDataModel dialogDataModel = new PayPwdInputDataModel(req.getAmount(), req.getIpnTransId()
                , req.getMemberId(), req.getToken(), getInputPwdDialog(reqMap));
        dialogDataModel.setParams(reqMap);
        dialogDataModel.setMainFlow(WorkFlow.ONLINE_TRANS);

        //支付密码输入
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        PayPwdInputDialog inputDialog = PayPwdInputDialog.newInstance(dialogDataModel);

        inputDialog.setResultListener(new PayPwdInputDialog.ResultListener() {
            @Override
            public void onResult(PwdInputPayResultModel resp) {
                if (resp.success) {
                    //成功回调
                    callMhtSucc();
                    return;
                }

                // A non-success result whose code is not the cancel code falls through to the
                // error path. That path always reports RESP_FAIL, together with the dialog's
                // message and channel.
                if (StringUtils.isEquals(resp.respCode, CallMhtRespCode.RESP_CANCEL.getRespCode())) {
                    //取消
                    callMhtCancel();
                    return;
                }

                //失败
                ErrorMsg errorMsg = new ErrorMsg(CallMhtRespCode.RESP_FAIL.getRespCode(),
                        resp.getMessage(), resp.getChannel());
                callMhtError(errorMsg);
            }
        });

        inputDialog.show(fragmentManager, "PayPwdInputDialog");
    }


    /**
     * Returns responseMsg as the title when secretStatus is SF00 or SS01, or when enablePwd is the
     * string "1"; otherwise it returns an empty string. If the condition holds but responseMsg is
     * absent, HashMap.get yields null. For example, secretStatus SS01 with responseMsg "x" gives
     * "x", while no secretStatus and enablePwd "0" gives "".
     */
    private static String getInputPwdDialog(HashMap<String, String> reqMap) {
        String secrectstatus = reqMap.get("secretStatus");
        String secrectstatusENABLE = reqMap.get("enablePwd");
        String pwdInputDialogTitle = "";
        if ("SF00".equals(secrectstatus) || "SS01".equals(secrectstatus) || String.valueOf(1)
                .equals(secrectstatusENABLE)) {
            pwdInputDialogTitle = reqMap.get("responseMsg");
        }
        return pwdInputDialogTitle;
    }
}
