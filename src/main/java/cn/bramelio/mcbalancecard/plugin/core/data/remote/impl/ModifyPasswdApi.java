/*
 * Prepares the account-system POST request that changes the payment password. appendReqParams
 * derives secrets for both the current password and the new password, using one shared random
 * value. It writes both secrets, the random value and the function code A1.AC004 back into the
 * caller's params. If either derivation gives an empty result, the callback gets a packing error
 * and the method stops before writing anything.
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

public class ModifyPasswdApi extends BramelioAccSysPayService {

    public ModifyPasswdApi(JSONObject params, TaskWorkType taskWorkType, CallBackAble<JSONObject> callBackAble) {
        super(params, taskWorkType, callBackAble);
    }

    @Override
    protected void appendReqParams(JSONObject params) throws JSONException {
        // One random value serves both secrets and is also sent as random, so the old and new
        // secrets are derived from the same input.
        String random = String.valueOf(WeBankUtils.getRandom6());
        // A missing password key falls back to an empty string, so the derivation always gets a
        // string.
        String pwd = WeBankUtils.getPwdSecret(JSONUtils.getString(params, "password", ""), random);
        // If the current password yields an empty secret, PACK_DATA_ERROR is reported and the new
        // password is never derived.
        if (StringUtils.isEmpty(pwd)) {
            callBackAble.onError(new ErrorMsg(PluginError.PACK_DATA_ERROR.getErrorCode(), PluginError.PACK_DATA_ERROR.getErrorCode(), PluginError.PACK_DATA_ERROR.getErrorMsg()));
            return;
        }
        // The new password is read from key newPassword and derived with the same random. An
        // absent key becomes an empty string.
        String newPwd = WeBankUtils.getPwdSecret(JSONUtils.getString(params, "newPassword", ""), random);
        if (StringUtils.isEmpty(newPwd)) {
            // A failure here also returns before any put, so params keep both plain passwords as
            // the caller supplied them.
            callBackAble.onError(new ErrorMsg(PluginError.PACK_DATA_ERROR.getErrorCode(), PluginError.PACK_DATA_ERROR.getErrorCode(), PluginError.PACK_DATA_ERROR.getErrorMsg()));
            return;
        }
        params.put("funcode", "A1.AC004");
        params.put("password", pwd);
        // Both plain values are replaced in place by their secrets under their original keys.
        params.put("newPassword", newPwd);
        params.put("random", random);
    }

    @Override
    public BramelioHttpBaseService.HTTP_METHOD getApiReqMethod() {
        return BramelioHttpBaseService.HTTP_METHOD.POST;
    }


}
