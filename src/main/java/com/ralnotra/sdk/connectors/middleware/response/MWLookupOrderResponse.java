/*
 * Read-only counterpart of the check-in answer: the code and the raw order, which
 * MWOrderViewResult.toOrderView parses when needed.
 */
package com.ralnotra.sdk.connectors.middleware.response;

import com.ralnotra.sdk.connectors.middleware.model.MWOrderViewResult;

/**
 * The middleware's answer to looking an order up: the result code and the order.
 */
public class MWLookupOrderResponse {

    private int mResultCode;
    private MWOrderViewResult mData;

    public int getResultCode() {
        return mResultCode;
    }

    public MWOrderViewResult getData() {
        return mData;
    }
}
