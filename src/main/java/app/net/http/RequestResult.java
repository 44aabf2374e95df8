/*
 * Holds what onFailure receives: the codes, a message and the JSON behind them.
 */
package app.net.http;

import org.json.JSONObject;

/**
 * 网络请求返回值
 */
public class RequestResult {

    // 网络请求状态码 或者 响应代码
    public String code;

    //  显示错误码
    public String displayCode;

    // 网络请求返回错误的信息
    public String message;

    // 返回的原始json
    public JSONObject json;

    public RequestResult(String code, String displayCode, String message) {
        this.code = code;
        this.displayCode = displayCode;
        this.message = message;
    }

    /**
     * Arguments bind by position, so the second is stored in message and the third in displayCode.
     */
    public RequestResult(String code, String message, String displayCode, JSONObject json) {
        this(code, displayCode, message);
        this.json = json;
    }
}
