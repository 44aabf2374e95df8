/*
 * A read-only holder of the answer's result code; it has no message or data.
 */
package com.ralnotra.sdk.connectors.middleware.response;

/**
 * The middleware's answer to cancelling an order (result code 1 for success).
 */
public class MWCancelOrderResponse {

    private int mResultCode;

    public int getResultCode() {
        return mResultCode;
    }
}
