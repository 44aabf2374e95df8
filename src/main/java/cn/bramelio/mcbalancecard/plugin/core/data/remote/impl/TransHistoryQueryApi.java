/*
 * Adds the funcode A4.transList to the outgoing request parameters and chooses POST; it sends
 * through the management-side service base and uses the same constructor shape as the account-side
 * calls.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote.impl;

import cn.bramelio.mcbalancecard.plugin.core.data.remote.CallBackAble;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioHttpBaseService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioManageSysPayService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>流水查询api</p>
 **/
public class TransHistoryQueryApi extends BramelioManageSysPayService {
    /**
     * Goes through BramelioManageSysPayService, unlike the A1 calls that use the account service
     * base; the funcode is A4.transList.
     */
    public TransHistoryQueryApi(JSONObject params, TaskWorkType workType, CallBackAble<JSONObject> callBack) {
        // The parameters, work type and callback go to the base class without being checked or
        // copied.
        super(params, workType, callBack);
    }


    @Override
    protected void appendReqParams(JSONObject reqParamsJo) throws JSONException {
        // JSONObject.put replaces any value already stored under this key, so an earlier "funcode"
        // entry is overwritten.
        reqParamsJo.put("funcode", "A4.transList");
    }

    @Override
    public BramelioHttpBaseService.HTTP_METHOD getApiReqMethod() {
        return BramelioHttpBaseService.HTTP_METHOD.POST;
    }
}
