/*
 * Turns a response to a LoginRequest into a PluginMainActivity launch on the WALLET_SETTING flow,
 * after merging request and response fields into params. AS02 adds the reset-password sub-flow.
 * The other path records the trade number in PreferenceStore only when one is present. The auth,
 * secret and secret-free statuses are copied in both branches.
 */
package app.pay.handler;

import android.content.Context;
import android.text.TextUtils;

import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainActivity;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainDataModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.balancecard.flow.ActionHandler;
import app.balancecard.flow.BaseResultHandler;
import app.util.SafeJsonUtil;
import app.prefs.PreferenceStore;
import pay.api.model.BaseRequest;
import pay.api.model.LoginRequest;

public class WalletSettingHandler extends ActionHandler {

	@Override
	public void handleResponse(Context context, BaseRequest baseRequest, JSONObject result) {
        LoginRequest request = (LoginRequest) baseRequest;
        HashMap<String, String> params = request.toMap();
        Map<String, String> rs = SafeJsonUtil.parseMap(result);
        // Response values overwrite request values that share a key.
        params.putAll(rs);
        // A missing accStatus becomes an empty string and takes the else branch.
        String accStatus = SafeJsonUtil.getString(result, "accStatus", "");
		// AS02 sends the user to reset the payment password first
		if ("AS02".equals(accStatus)) {
			PluginMainDataModel dataModel = new PluginMainDataModel();
            BaseResultHandler.applyAuthStatus(result, dataModel);
            BaseResultHandler.applySecretStatus(result, dataModel);
            BaseResultHandler.applySecretFreeStatus(result, dataModel);
            dataModel.setParams(params);
            dataModel.setMainFlow(WorkFlow.WALLET_SETTING);
            dataModel.setSubFlow(WorkFlow.IN_WALLET_SETTING_2_RESET_PWD);
			PluginMainActivity.start(context, dataModel);
		} else {
            PluginMainDataModel dataModel = new PluginMainDataModel();
            BaseResultHandler.applyAuthStatus(result, dataModel);
            BaseResultHandler.applySecretStatus(result, dataModel);
            BaseResultHandler.applySecretFreeStatus(result, dataModel);
            dataModel.setParams(params);
            dataModel.setMainFlow(WorkFlow.WALLET_SETTING);
            String tradeNo = request.getTradeNo();
            // TextUtils.isEmpty is true for both null and the empty string, so in either case this
            // call leaves the stored value untouched.
            if (!TextUtils.isEmpty(tradeNo)) {
                PreferenceStore.Holder.INSTANCE.setOrderResourceType(tradeNo);
            }
            PluginMainActivity.start(context, dataModel);
        }
	}

}
