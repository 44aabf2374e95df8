/*
 * Handles a payment response. It either opens PluginMainActivity on the ONLINE_TRANS flow or shows
 * PayPwdInputDialog so the user can enter a password. The activity opens on auth error, secret-ok
 * or the EA004 error code, and also on AS02, which adds the reset-password sub-flow. Otherwise the
 * dialog is shown. Its result comes back through PwdInputCallback to this handler's showSuccess or
 * showResult.
 */
package app.pay.handler;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainActivity;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.balancecard.flow.BaseResultHandler;
import app.balancecard.flow.TransactionHandler;
import app.util.SafeJsonUtil;
import app.util.AmountUtil;
import pay.api.model.BaseRequest;
import pay.api.model.PaymentRequest;

public class OnlinePayHandler extends TransactionHandler {

	@Override
	public void handleResponse(Context context, BaseRequest baseRequest, JSONObject result) {
        PaymentRequest request = (PaymentRequest) baseRequest;
        HashMap<String, String> params = request.toMap();
        Map<String, String> rs = SafeJsonUtil.parseMap(result);
        params.putAll(rs);
        // Put after the merge, so the request's amount overrides any amount key in the response.
        params.put("amount", request.amount);
        boolean authError = isAuthError(result);
        boolean secretOk = isSecretOk(result);
        String errorCode = SafeJsonUtil.getString(result, "errorCode", "");
        // errorCode defaults to an empty string when absent, so it cannot match EA004.
        boolean needRechargeError = AmountUtil.isEqual(errorCode, "EA004");
        if (authError || secretOk || needRechargeError) {
            // Only auth error or secret-ok adds needRechargeAmount. When the only trigger is
            // EA004, the key is absent from params.
            if (authError || secretOk) {
                params.put("needRechargeAmount", request.amount);
            }
            PluginMainDataModel dataModel = new PluginMainDataModel();
            BaseResultHandler.applyAuthStatus(result, dataModel);
            BaseResultHandler.applySecretStatus(result, dataModel);
            BaseResultHandler.applySecretFreeStatus(result, dataModel);
            dataModel.setParams(params);
            dataModel.setMainFlow(WorkFlow.ONLINE_TRANS);
            PluginMainActivity.start(context, dataModel);
        } else {
            String accStatus = SafeJsonUtil.getString(result, "accStatus", "");
            // AS02 sends the user to reset the payment password first
            if ("AS02".equals(accStatus)) {
                PluginMainDataModel dataModel = new PluginMainDataModel();
                BaseResultHandler.applyAuthStatus(result, dataModel);
                BaseResultHandler.applySecretStatus(result, dataModel);
                BaseResultHandler.applySecretFreeStatus(result, dataModel);
                dataModel.setParams(params);
                dataModel.setMainFlow(WorkFlow.ONLINE_TRANS);
                dataModel.setSubFlow(WorkFlow.IN_WALLET_SETTING_2_RESET_PWD);
                PluginMainActivity.start(context, dataModel);
            } else {
                String amount = request.amount;
                String orderNo = request.getTransId();
                // Read from the merged params, so these values come from the response when it
                // carries them.
                String secretStatus = params.get("secretStatus");
                String enablePwd = params.get("enablePwd");
                // For example, secretStatus SS01, or enablePwd equal to "1", passes responseMsg to
                // the dialog. Any other combination passes an empty message even if responseMsg is
                // present.
                String message = ("SF00".equals(secretStatus)
                        || "SS01".equals(secretStatus)
                        || String.valueOf(1).equals(enablePwd)) ? params.get("responseMsg") : "";
                // The password dialog pays as the member with the member's wallet token, as the
                // offline pay code flow hands them on.
                PayPwdInputDataModel dataModel = new PayPwdInputDataModel(amount,
                        orderNo, request.username, request.psp, message);
                dataModel.setParams(params);
                dataModel.setMainFlow(WorkFlow.ONLINE_TRANS);
                // Requires the context to be a FragmentActivity; any other Context throws
                // ClassCastException here.
                FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                PayPwdInputDialog dialog = PayPwdInputDialog.newInstance(dataModel);
                // The listener holds this handler so the dialog's result reaches showSuccess or
                // showResult.
                dialog.setResultListener(new PwdInputCallback(this));
                dialog.show(manager, "PayPwdInputDialog");
            }
		}
	}

}
