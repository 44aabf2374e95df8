package com.ralnotra.mcdcoreapp.push.module;

/**
 * Cloud Push exception class for internal usage.
 */
public class CloudPushException extends Exception {

    /**
     * Empty Constructor.
     */
    public CloudPushException(){
        // Passes an empty message, not null, so getMessage() on this exception always returns a
        // string.
        super("");
    }

    /**
     * Parameter Constructor
     *
     * @param detailMessage detail message
     * @param throwable     throwable
     */
    public CloudPushException(final String detailMessage,
                              final Throwable throwable) {
        // Keeps the cause so the original failure stays in the stack trace handed to
        // ICloudCallBack.onFailure.
        super(detailMessage, throwable);
    }

    /**
     * Parameter Constructor
     *
     * @param detailMessage detail message
     */
    public CloudPushException(final String detailMessage) {
        super(detailMessage);
    }

    /**
     * Parameter Constructor
     *
     * @param throwableArgument cause
     */
    public CloudPushException(final Throwable throwableArgument) {
        super(throwableArgument);
    }
}
