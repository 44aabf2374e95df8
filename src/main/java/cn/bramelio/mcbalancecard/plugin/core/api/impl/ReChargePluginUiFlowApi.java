/*
 * Opens the recharge screens in PluginMainActivity under the RECHARGE main flow, using the
 * account-query response passed in. Request fields are merged with every response field. The
 * account, transaction-password and secret-free flags from the response are copied onto the data
 * model. When accStatus is AS02 the IN_WALLET_SETTING_2_RESET_PWD sub-flow is added; otherwise no
 * sub-flow is set.
 */
package cn.bramelio.mcbalancecard.plugin.core.api.impl;

import android.content.Context;

import cn.bramelio.mcbalancecard.plugin.api.listener.impl.ReChargeResultListener;
import cn.bramelio.mcbalancecard.plugin.api.model.ReChargeReq;
import cn.bramelio.mcbalancecard.plugin.core.api.BasePluginUiFlow1Api;
import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainActivity;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainDataModel;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 充值流程
 */
public class ReChargePluginUiFlowApi extends BasePluginUiFlow1Api<ReChargeReq, ReChargeResultListener> {

    @Override
    protected void onJumpToFlow(Context context, ReChargeReq req, JSONObject resp) {
        HashMap<String, String> reqMap = req.toMap();
        // Response entries overwrite request entries that share a key.
        reqMap.putAll(JSONUtils.parseKeyAndValueToMap(resp));

        // A missing accStatus reads as an empty string, which takes the branch with no sub-flow.
        String accStatus = JSONUtils.getString(resp, "accStatus", "");

        //账户回收,需要激活
        if ("AS02".equals(accStatus)) {

            PluginMainDataModel dataModel = new PluginMainDataModel();
            //是否开户
            setUserAccExistFlag(resp, dataModel);
            //是否设置交易密码
            setUserTransPwdSetFlag(resp, dataModel);
            //是否支持免密
            setUserSecretFreeFlag(resp, dataModel);

            dataModel.setParams(reqMap);
            dataModel.setMainFlow(WorkFlow.RECHARGE);
            dataModel.setSubFlow(WorkFlow.IN_WALLET_SETTING_2_RESET_PWD);

            PluginMainActivity.start(context, dataModel);
            return;
        }

        PluginMainDataModel dataModel = new PluginMainDataModel();
        //是否开户
        setUserAccExistFlag(resp, dataModel);
        //是否设置交易密码
        setUserTransPwdSetFlag(resp, dataModel);
        //是否支持免密
        setUserSecretFreeFlag(resp, dataModel);

        dataModel.setParams(reqMap);
        dataModel.setMainFlow(WorkFlow.RECHARGE);

        PluginMainActivity.start(context, dataModel);
    }

}
