/*
 * Prepares a transaction-system POST request that adds only the function code A2.YEC005 to the
 * caller's params. Any other field the call needs must already be present in them.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote.impl;

import cn.bramelio.mcbalancecard.plugin.core.data.remote.CallBackAble;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioHttpBaseService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioTransSysPayService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeApi extends BramelioTransSysPayService {
    public RechargeApi(JSONObject params, TaskWorkType taskWorkType, CallBackAble<JSONObject> callBackAble) {
        super(params, taskWorkType, callBackAble);
    }

    @Override
    protected void appendReqParams(JSONObject params) throws JSONException {
        // Nothing besides funcode is written, and a caller-supplied funcode would be replaced.
        params.put("funcode", "A2.YEC005");

    }

    @Override
    public BramelioHttpBaseService.HTTP_METHOD getApiReqMethod() {
        return BramelioHttpBaseService.HTTP_METHOD.POST;
    }
}
