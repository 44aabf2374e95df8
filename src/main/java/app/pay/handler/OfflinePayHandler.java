/*
 * Turns a query response for an offline payment into a PluginMainActivity launch on the
 * OFFLINE_TRANS flow. Request fields and response fields are merged into one params map. Every
 * branch copies the auth, secret and secret-free statuses from the response into the model. Only
 * the AS02 account status adds the reset-password sub-flow, and only when neither auth error nor
 * secret-ok matched. All other outcomes build the same model.
 */
package app.pay.handler;

import android.content.Context;

import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainActivity;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainDataModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.balancecard.flow.BaseHandler;
import app.balancecard.flow.BaseResultHandler;
import app.util.SafeJsonUtil;
import pay.api.model.BaseRequest;
import pay.api.model.QueryRequest;

public class OfflinePayHandler extends BaseHandler {

	@Override
	public void handleResponse(Context context, BaseRequest request, JSONObject result) {
		HashMap<String, String> params = ((QueryRequest) request).toMap();
		Map<String, String> rs = SafeJsonUtil.parseMap(result);
		// putAll runs after toMap, so a response value replaces a request value that has the same
		// key.
		params.putAll(rs);
		// This test comes first, so an AS02 status is ignored whenever auth error or secret-ok
		// holds.
		if (isAuthError(result) || isSecretOk(result)) {
			PluginMainDataModel dataModel = new PluginMainDataModel();
			BaseResultHandler.applyAuthStatus(result, dataModel);
			BaseResultHandler.applySecretStatus(result, dataModel);
            BaseResultHandler.applySecretFreeStatus(result, dataModel);
            dataModel.setParams(params);
			dataModel.setMainFlow(WorkFlow.OFFLINE_TRANS);
			PluginMainActivity.start(context, dataModel);
		} else {
            // A missing accStatus defaults to an empty string, which falls through to the plain
            // branch.
            String accStatus = SafeJsonUtil.getString(result, "accStatus", "");
			// AS02 sends the user to reset the payment password first
			if ("AS02".equals(accStatus)) {
				PluginMainDataModel dataModel = new PluginMainDataModel();
                BaseResultHandler.applyAuthStatus(result, dataModel);
                BaseResultHandler.applySecretStatus(result, dataModel);
                BaseResultHandler.applySecretFreeStatus(result, dataModel);
                dataModel.setParams(params);
                dataModel.setMainFlow(WorkFlow.OFFLINE_TRANS);
                dataModel.setSubFlow(WorkFlow.IN_WALLET_SETTING_2_RESET_PWD);
                PluginMainActivity.start(context, dataModel);
			} else {
				// Apart from the branch condition, this model matches the one built in the first
				// branch.
				PluginMainDataModel dataModel = new PluginMainDataModel();
				BaseResultHandler.applyAuthStatus(result, dataModel);
                BaseResultHandler.applySecretStatus(result, dataModel);
                BaseResultHandler.applySecretFreeStatus(result, dataModel);
                dataModel.setParams(params);
                dataModel.setMainFlow(WorkFlow.OFFLINE_TRANS);
				PluginMainActivity.start(context, dataModel);
			}
		}
	}
}
