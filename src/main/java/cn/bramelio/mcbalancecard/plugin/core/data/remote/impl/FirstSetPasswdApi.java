/*
 * Prepares the account-system POST request that sets the payment password for the first time.
 * appendReqParams reads the plain password from the caller's params and derives a secret from it
 * with a freshly generated random value. It then stores the function code A1.AC003, the secret and
 * the random value in those params. An empty secret is reported through the callback as a packing
 * error, and the params are left unchanged.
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

public class FirstSetPasswdApi extends BramelioAccSysPayService {

    public FirstSetPasswdApi(JSONObject params, TaskWorkType taskWorkType, CallBackAble<JSONObject> callBackAble) {
        super(params, taskWorkType, callBackAble);
    }

    @Override
    protected void appendReqParams(JSONObject params) throws JSONException {
        // A new random value is drawn for each call, and the same string is both mixed into the
        // secret and sent as random.
        String random = String.valueOf(WeBankUtils.getRandom6());
        // An absent password key becomes an empty string, so the derivation never gets null.
        String pwd = WeBankUtils.getPwdSecret(JSONUtils.getString(params, "password", ""), random);
        // When the derived secret is empty, PACK_DATA_ERROR goes to the callback and the return
        // skips every put below.
        if (StringUtils.isEmpty(pwd)) {
            callBackAble.onError(new ErrorMsg(PluginError.PACK_DATA_ERROR.getErrorCode(), PluginError.PACK_DATA_ERROR.getErrorCode(), PluginError.PACK_DATA_ERROR.getErrorMsg()));
            return;
        }
        params.put("funcode", "A1.AC003");
        // Overwrites the plain password under the same key, so only the secret remains in params.
        params.put("password", pwd);
        params.put("random", random);
    }

    @Override
    public BramelioHttpBaseService.HTTP_METHOD getApiReqMethod() {
        return BramelioHttpBaseService.HTTP_METHOD.POST;
    }

}
