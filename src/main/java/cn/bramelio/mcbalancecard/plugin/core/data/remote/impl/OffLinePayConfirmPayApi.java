/*
 * Builds the transaction-system POST request that confirms an offline payment with the payment
 * password. appendReqParams draws a random value and derives a secret from the caller's plain
 * password. It then puts the function code A2.YEC011, the secret and the random value into the
 * same params object. If derivation gives an empty result, the callback gets a packing error and
 * the params are left as they were.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote.impl;

import cn.bramelio.mcbalancecard.plugin.core.conf.PluginError;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.CallBackAble;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioHttpBaseService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioTransSysPayService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.WeBankUtils;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OffLinePayConfirmPayApi extends BramelioTransSysPayService {
    public OffLinePayConfirmPayApi(JSONObject params, TaskWorkType taskWorkType, CallBackAble<JSONObject> callBackAble) {
        super(params, taskWorkType, callBackAble);
    }


    @Override
    protected void appendReqParams(JSONObject params) throws JSONException {
        // The random value is generated once and reused for both the secret and the random field,
        // so the two always match.
        String random = String.valueOf(WeBankUtils.getRandom6());
        // The password is read with an empty-string default, so a missing key still reaches
        // getPwdSecret as a string.
        String pwd = WeBankUtils.getPwdSecret(JSONUtils.getString(params, "password", ""), random);
        // An empty secret sends PACK_DATA_ERROR to the callback, and the early return leaves
        // funcode, password and random unwritten.
        if (StringUtils.isEmpty(pwd)) {
            callBackAble.onError(new ErrorMsg(PluginError.PACK_DATA_ERROR.getErrorCode(), PluginError.PACK_DATA_ERROR.getErrorCode(), PluginError.PACK_DATA_ERROR.getErrorMsg()));
            return;
        }
        params.put("funcode", "A2.YEC011");
        // The derived secret replaces the plain password stored under the same key.
        params.put("password", pwd);
        params.put("random", random);
    }

    @Override
    public BramelioHttpBaseService.HTTP_METHOD getApiReqMethod() {
        return BramelioHttpBaseService.HTTP_METHOD.POST;
    }
}
