/*
 * Switches JsonRequest's success and error handling to the respCode and respMsg fields, with
 * success meaning respCode "0000".
 */
package app.net.http;

import org.json.JSONObject;

import app.util.AmountUtil;

import app.pay.error.ErrorCode;

import app.util.SafeJsonUtil;

/**
 * 请求序列化: json
 * 返回数据类型: json
 */
public abstract class PlainJsonRequest<Q> extends JsonRequest<Q> {

    public PlainJsonRequest(Q q, DataFormat playFormat, RequestCallback<JSONObject> callback) {
        super(q, playFormat, callback);
    }

    /**
     * A missing respCode throws JSONException rather than returning false.
     */
    @Override
    public boolean checkSuccess(JSONObject json) throws Exception {
        // 如果返回code 等于0000,返回数据成功
        return AmountUtil.textEquals(json.getString("respCode"), "0000");
    }

    @Override
    public RequestResult buildError(JSONObject json) throws Exception {
        String displayCode, code, msg;
        msg = SafeJsonUtil.optString(json, "respMsg",
                "\u7cfb\u7edf\u5f02\u5e38\uff1a\u5931\u8d25\u539f\u56e0\u672a\u53d6\u5230");
        code = displayCode = SafeJsonUtil.optString(json, "respCode", "");
        // An absent or empty respCode falls back to ErrorCode.SYSTEM_ERROR.code for both code and
        // displayCode.
        if (AmountUtil.isEmpty(code)) {
            code = displayCode = ErrorCode.SYSTEM_ERROR.code;
        }
        return new RequestResult(code, displayCode, msg, json);
    }
}
