/*
 * Turns a response to a CancelRequest into a PluginMainActivity launch on the RECHARGE flow, after
 * merging request and response fields into params. AS02 adds the reset-password sub-flow. The
 * other path also records the request's trade number in PreferenceStore before starting.
 */
package app.pay.handler;

import android.content.Context;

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
import pay.api.model.CancelRequest;

public class RechargeHandler extends ActionHandler {

	@Override
	public void handleResponse(Context context, BaseRequest baseRequest, JSONObject result) {
		CancelRequest request = (CancelRequest) baseRequest;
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
            dataModel.setMainFlow(WorkFlow.RECHARGE);
            dataModel.setSubFlow(WorkFlow.IN_WALLET_SETTING_2_RESET_PWD);
            PluginMainActivity.start(context, dataModel);
		} else {
            PluginMainDataModel dataModel = new PluginMainDataModel();
            BaseResultHandler.applyAuthStatus(result, dataModel);
            BaseResultHandler.applySecretStatus(result, dataModel);
            BaseResultHandler.applySecretFreeStatus(result, dataModel);
            dataModel.setParams(params);
            dataModel.setMainFlow(WorkFlow.RECHARGE);
            String tradeNo = request.getTradeNo();
            // Stored with no empty check, so a null or empty tradeNo is passed as it is, and only
            // on the non-AS02 path.
            PreferenceStore.Holder.INSTANCE.setOrderResourceType(tradeNo);
            PluginMainActivity.start(context, dataModel);
        }
	}
}
