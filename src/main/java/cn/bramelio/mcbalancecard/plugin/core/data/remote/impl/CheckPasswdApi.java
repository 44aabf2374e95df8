/*
 * Prepares a POST request on the account-system service that checks the payment password.
 * appendReqParams turns the plain password in the caller's params into a secret derived with a
 * fresh random value. It then writes the function code, the secret and that random value back into
 * the same params object. If derivation yields an empty result, the callback gets a packing error
 * instead and nothing is written.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote.impl;

import cn.bramelio.mcbalancecard.plugin.core.conf.PluginError;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.CallBackAble;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioAccSysPayService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioHttpBaseService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.WeBankUtils;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPasswdApi extends BramelioAccSysPayService {

    public CheckPasswdApi(JSONObject params, TaskWorkType taskWorkType, CallBackAble<JSONObject> callBackAble) {
        super(params, taskWorkType, callBackAble);
    }

    @Override
    protected void appendReqParams(JSONObject params) throws JSONException {
        // Only one random string is made per request, and it is used both to derive the secret and
        // as the random field. Both therefore come from this single call.
        String random = String.valueOf(WeBankUtils.getRandom6());
        // A missing password key falls back to an empty string rather than null, so getPwdSecret
        // always receives a string.
        String pwd = WeBankUtils.getPwdSecret(JSONUtils.getString(params, "password", ""), random);
        // On an empty secret the callback receives PACK_DATA_ERROR and the method returns early.
        // On that path funcode, password and random are never written.
        if (StringUtils.isEmpty(pwd)) {
            callBackAble.onError(new ErrorMsg(PluginError.PACK_DATA_ERROR.getErrorCode(), PluginError.PACK_DATA_ERROR.getErrorCode(), PluginError.PACK_DATA_ERROR.getErrorMsg()));
            return;
        }
        params.put("funcode", "A1.AC005");
        // put replaces the caller's plain password under the same key with the derived secret.
        params.put("password", pwd);
        params.put("random", random);
    }

    @Override
    public BramelioHttpBaseService.HTTP_METHOD getApiReqMethod() {
        return BramelioHttpBaseService.HTTP_METHOD.POST;
    }

}
