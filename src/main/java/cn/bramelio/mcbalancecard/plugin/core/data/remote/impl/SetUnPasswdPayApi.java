/*
 * Adds the funcode A1.AC007 to the outgoing request parameters and chooses POST; the parameters,
 * work type and callback go to the base class unchanged.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote.impl;

import cn.bramelio.mcbalancecard.plugin.core.data.remote.CallBackAble;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioAccSysPayService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioHttpBaseService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for funcode A1.AC007, sent through the BramelioAccSysPayService base; this class only
 * supplies the funcode and the HTTP method.
 */
public class SetUnPasswdPayApi extends BramelioAccSysPayService {
    /**
     * Passes the caller's parameters, work type and callback to the base class without checking or
     * copying them.
     */
    public SetUnPasswdPayApi(JSONObject params, TaskWorkType workType, CallBackAble<JSONObject> callBack) {
        super(params, workType, callBack);
    }


    @Override
    protected void appendReqParams(JSONObject reqParamsJo) throws JSONException {
        // JSONObject.put replaces any value already stored under the same key, so a "funcode"
        // entry already in this object is overwritten.
        reqParamsJo.put("funcode", "A1.AC007");
    }

    @Override
    public BramelioHttpBaseService.HTTP_METHOD getApiReqMethod() {
        return BramelioHttpBaseService.HTTP_METHOD.POST;
    }
}
