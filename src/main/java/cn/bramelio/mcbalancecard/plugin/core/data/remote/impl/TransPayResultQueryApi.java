/*
 * Adds the funcode A2.YEC012 to the outgoing request parameters and chooses POST; the parameters,
 * work type and callback go unchanged to the transaction-side service base.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote.impl;

import cn.bramelio.mcbalancecard.plugin.core.data.remote.BaseCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioHttpBaseService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioTransSysPayService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses BramelioTransSysPayService and takes a BaseCallBack rather than a CallBackAble; the funcode
 * is A2.YEC012.
 */
public class TransPayResultQueryApi extends BramelioTransSysPayService {
    public TransPayResultQueryApi(JSONObject params, TaskWorkType workType, BaseCallBack<JSONObject> callBack) {
        // The callback type here must match what BramelioTransSysPayService accepts, which is
        // BaseCallBack rather than CallBackAble.
        super(params, workType, callBack);
    }

    @Override
    protected void appendReqParams(JSONObject reqParamsJo) throws JSONException {
        // JSONObject.put replaces any value already stored under this key, so an earlier "funcode"
        // entry is overwritten.
        reqParamsJo.put("funcode", "A2.YEC012");
    }

    @Override
    public BramelioHttpBaseService.HTTP_METHOD getApiReqMethod() {
        return BramelioHttpBaseService.HTTP_METHOD.POST;
    }
}
