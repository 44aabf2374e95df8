/*
 * Builds the account-system request that unbinds the password-free card. appendReqParams adds the
 * function code A1.AC008 and the stored login token to the params given to the constructor, and
 * getApiReqMethod reports POST for the call.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote.impl;

import cn.bramelio.mcbalancecard.plugin.core.data.remote.CallBackAble;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioAccSysPayService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioHttpBaseService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.utils.SPStaticUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑免密卡
 */

public class CancelUnPasswdPayApi extends BramelioAccSysPayService {

    public CancelUnPasswdPayApi(JSONObject params, TaskWorkType taskWorkType, CallBackAble<JSONObject> callBackAble) {
        super(params, taskWorkType, callBackAble);
    }

    @Override
    protected void appendReqParams(JSONObject params) throws JSONException {
        params.put("funcode", "A1.AC008");
        // The token is read from the shared-preferences store under key TOKEN each time params are
        // appended, so a token saved after construction is still picked up.
        params.put("token",SPStaticUtils.getString("TOKEN"));
    }

    @Override
    public BramelioHttpBaseService.HTTP_METHOD getApiReqMethod() {
        return BramelioHttpBaseService.HTTP_METHOD.POST;
    }
}
