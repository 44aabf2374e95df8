/*
 * Prepares a POST request on the business-system service. It only stamps the function code
 * A3.SDK_INVOICE onto the params passed to the constructor, so every other field comes from the
 * caller.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote.impl;

import cn.bramelio.mcbalancecard.plugin.core.data.remote.CallBackAble;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioBizSysPayService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.BramelioHttpBaseService;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceApplyApi extends BramelioBizSysPayService {

    public InvoiceApplyApi(JSONObject params, TaskWorkType taskWorkType, CallBackAble<JSONObject> callBackAble) {
        super(params, taskWorkType, callBackAble);
    }

    @Override
    protected void appendReqParams(JSONObject params) throws JSONException {
        // No other field is added or checked, and any existing funcode key is replaced.
        params.put("funcode", "A3.SDK_INVOICE");

    }

    /**
     * Overrides the parent's method so that this call is sent as POST.
     */
    @Override
    public BramelioHttpBaseService.HTTP_METHOD getApiReqMethod() {
        return BramelioHttpBaseService.HTTP_METHOD.POST;
    }

}
