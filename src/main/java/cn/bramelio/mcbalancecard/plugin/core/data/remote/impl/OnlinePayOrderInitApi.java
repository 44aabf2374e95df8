/*
 * Prepares a transaction-system POST request that adds the function code A2.YEC008 and a fixed
 * clientType to the params given to the constructor. Other fields are left as the caller supplied
 * them.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote.impl;

import cn.bramelio.mcbalancecard.plugin.core.data.remote.CallBackAble;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioHttpBaseService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioTransSysPayService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePayOrderInitApi extends BramelioTransSysPayService {
    public OnlinePayOrderInitApi(JSONObject params, TaskWorkType taskWorkType, CallBackAble<JSONObject> callBackAble) {
        super(params, taskWorkType, callBackAble);
    }

    @Override
    protected void appendReqParams(JSONObject params) throws JSONException {
        params.put("funcode", "A2.YEC008");
        // clientType is put as the string 2 rather than an integer, and it overrides any value the
        // caller passed under that key.
        params.put("clientType", "2");
    }

    @Override
    public BramelioHttpBaseService.HTTP_METHOD getApiReqMethod() {
        return BramelioHttpBaseService.HTTP_METHOD.POST;
    }
}
