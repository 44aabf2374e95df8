package cn.bramelio.mcbalancecard.plugin.core.data.remote;

/**
 * Holds either the raw body or an error kind with its exception; the unused fields stay null or 0.
 */
public class HttpRespMsg {
    /**
     * 错误类型-请求超时.
     */
    public static final int ERROR_REQ_TIME_OUT = 1;
    /**
     * 错误类型-响应超时.
     */
    public static final int ERROR_RESP_TIME_OUT = 2;
    /**
     * 错误类型-其他错误.
     */
    public static final int ERROR_OHTER = 3;

    /**
     * A body-only instance leaves errorCode at 0, which matches none of the ERROR_ constants.
     */
    private byte[] data;
    private int errorCode;
    private Exception exception;

    /**
     * Instantiates a new Http resp msg.
     *
     * @param data the data
     */
    public HttpRespMsg(byte[] data) {
        this.data = data;
    }

    /**
     * Instantiates a new Http resp msg.
     *
     * @param errorCode the error code
     * @param e         the e
     */
    public HttpRespMsg(int errorCode, Exception e) {
        // errorCode is expected to be one of ERROR_REQ_TIME_OUT, ERROR_RESP_TIME_OUT or
        // ERROR_OHTER.
        this.errorCode = errorCode;
        this.exception = e;
    }

    /**
     * Gets data.
     *
     * @return the data
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Gets error code.
     *
     * @return the error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Gets exception.
     *
     * @return the exception
     */
    public Exception getException() {
        return exception;
    }
}
