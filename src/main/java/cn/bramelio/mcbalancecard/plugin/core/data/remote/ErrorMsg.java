package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import org.json.JSONObject;

/**
 * 错误信息.
 */
public class ErrorMsg {

    /**
     * respCode and errorCode are separate fields, but the services here pass the same code to
     * both.
     */
    private String respCode;
    private String errorCode;
    private String errorMsg;
    private JSONObject data;

    /**
     * Instantiates a new Error msg.
     *
     * @param respCode  the resp code
     * @param errorMsg  the error msg
     * @param errorCode the error code
     */
    public ErrorMsg(String respCode, String errorMsg, String errorCode) {
        // Argument order differs from the four-argument constructor: message comes before code
        // here, so swapping the overloads silently swaps code and message.
        this.respCode = respCode;
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
    }

    /**
     * Instantiates a new Error msg.
     *
     * @param respCode  the resp code
     * @param errorCode the error code
     * @param errorMsg  the error msg
     * @param data      the data
     */
    public ErrorMsg(String respCode, String errorCode, String errorMsg, JSONObject data) {
        // data carries the full response JSON so callers can read fields beyond code and message;
        // it may be null.
        this.respCode = respCode;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public JSONObject getData() {
        return data;
    }
}
