/*
 * Adapts the parent's JSON handling to replies that report status in respCode and respMsg. A
 * respCode equal to "0000" means success, and any other reply is turned into an ErrorMsg.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import cn.bramelio.mcbalancecard.plugin.core.conf.PluginError;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import org.json.JSONObject;

public abstract class BramelioBizSysHttpBaseService<Q> extends BramelioManageSysHttpBaseService<Q> {

    /**
     * Instantiates a new Bramelio http base service.
     *
     * @param data     the data
     * @param type     the type
     * @param callBack the call back
     */
    public BramelioBizSysHttpBaseService(Q data, TaskWorkType type, CallBackAble<JSONObject>
            callBack) {
        super(data, type, callBack);
    }

    @Override
    public boolean isRespSucc(JSONObject resp) throws Exception {
        // getString throws JSONException when respCode is absent, so such a reply raises an error
        // instead of reading as unsuccessful.
        boolean result = StringUtils.isEquals(resp.getString("respCode"), "0000");
        return result;
    }

    @Override
    public ErrorMsg getErrorMsg(JSONObject resp) throws Exception {
        String errorMsg = JSONUtils.getString(resp, "respMsg", "系统异常：失败原因未取到");
        String errorCode = JSONUtils.getString(resp, "respCode", "");
        // Covers both a missing and an empty respCode. The chosen code fills both respCode and
        // errorCode.
        if (StringUtils.isEmpty(errorCode)) {
            errorCode = PluginError.SYSTEM_ERROR.getErrorCode();
        }
        return new ErrorMsg(errorCode, errorCode, errorMsg, resp);
    }
}
