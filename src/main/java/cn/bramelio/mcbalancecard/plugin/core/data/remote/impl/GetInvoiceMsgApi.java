/*
 * Prepares a business-system request that adds the function code A3.INVOICE_DOWNLOAD to the
 * caller's params. It does not override getApiReqMethod, so the request method is whatever the
 * parent class defines.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote.impl;

import cn.bramelio.mcbalancecard.plugin.core.data.remote.CallBackAble;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioBizSysPayService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInvoiceMsgApi extends BramelioBizSysPayService {

    public GetInvoiceMsgApi(JSONObject params, TaskWorkType taskWorkType, CallBackAble<JSONObject> callBackAble) {
        super(params, taskWorkType, callBackAble);
    }

    @Override
    protected void appendReqParams(JSONObject params) throws JSONException {
        // Nothing else is added, so any other field the call needs must already be in the params.
        params.put("funcode", "A3.INVOICE_DOWNLOAD");

    }
}
