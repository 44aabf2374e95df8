/*
 * Plain holder of a response's result code and error details, with setters for whatever code
 * builds the result.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

/**
 * What every plugin result carries back to the app: the result code (success, failure, cancel or
 * unknown) and, on failure, the service's error code and message.
 */
public class BaseResp {

    private String respCode;
    private String errorCode;
    private String errorMsg;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // getClass gives the runtime class, so a subclass prints its own name but only these three
        // fields. Null fields print as null.
        return getClass().getSimpleName() + "{respCode=" + respCode + ", errorCode=" + errorCode
                + ", errorMsg=" + errorMsg + "}";
    }
}
