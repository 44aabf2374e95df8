/*
 * Error value handed through every AsyncListener. It carries three optional codes next to the
 * message; subclasses set the result code that the backend reported through setEcpResultCode after
 * building.
 */
package com.ralnotra.sdk;

/**
 * Error of an asynchronous SDK call. The error code is the connector's own code (0 when none),
 * the server code the HTTP status (null when no reply came), the ECP result code the result code
 * that the ordering backend put in its reply (null when none).
 */
public class AsyncException extends Exception {

    private int mErrorCode;
    private Integer mServerCode;
    private Integer mEcpResultCode;

    public AsyncException() {
        super();
    }

    public AsyncException(String message) {
        super(message);
    }

    /**
     * This constructor does not set the ECP result code; callers that have one set it with
     * setEcpResultCode.
     */
    public AsyncException(Integer errorCode, Integer serverCode, String message) {
        super(message);
        // A null connector code is stored as 0, so getErrorCode never has to return null.
        mErrorCode = errorCode == null ? 0 : errorCode;
        mServerCode = serverCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    protected void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public Integer getServerCode() {
        return mServerCode;
    }

    public Integer getEcpResultCode() {
        return mEcpResultCode;
    }

    public void setEcpResultCode(Integer ecpResultCode) {
        mEcpResultCode = ecpResultCode;
    }
}
