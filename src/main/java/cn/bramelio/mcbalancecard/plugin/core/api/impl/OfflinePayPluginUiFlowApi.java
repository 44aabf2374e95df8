/*
 * Decides, from the account-query response passed in, which screen the offline payment opens with,
 * and every path ends by starting PluginMainActivity in the OFFLINE_TRANS main flow. The request's
 * map is merged with every key and value of the response. The account, transaction-password and
 * secret-free flags read from the response are copied onto the data model before launch.
 */
package cn.bramelio.mcbalancecard.plugin.core.api.impl;

import android.content.Context;

import cn.bramelio.mcbalancecard.plugin.api.model.OpenOffLinePayReq;
import cn.bramelio.mcbalancecard.plugin.core.api.BasePluginUiFlow3Api;
import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainActivity;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainDataModel;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class OfflinePayPluginUiFlowApi extends BasePluginUiFlow3Api {

    /**
     * 线下支付
     */
    @Override
    protected void onJumpToFlow(Context context, OpenOffLinePayReq req, JSONObject resp) {
        // Response values are merged after the request's own, so a key present in both ends up
        // with the response's value.
        HashMap<String, String> reqMap = req.toMap();
        reqMap.putAll(JSONUtils.parseKeyAndValueToMap(resp));

        // Tested before accStatus, so a response that lacks an account or a transaction password
        // never gets the reset-password sub-flow, even when accStatus is AS02.
        if (isAccNoExist(resp) || isUserTransPwdNoSetting(resp)) {
            PluginMainDataModel dataModel = new PluginMainDataModel();
            setUserAccExistFlag(resp, dataModel);
            setUserTransPwdSetFlag(resp, dataModel);
            setUserSecretFreeFlag(resp, dataModel);

            dataModel.setParams(reqMap);
            dataModel.setMainFlow(WorkFlow.OFFLINE_TRANS);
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
            dataModel.setMainFlow(WorkFlow.OFFLINE_TRANS);
            // Only this branch sets a sub-flow; the other two launch the same main flow without
            // one.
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
        dataModel.setMainFlow(WorkFlow.OFFLINE_TRANS);

        PluginMainActivity.start(context, dataModel);

    }
}
