/*
 * Holds the check-in answer; the order stays raw JSON until MWOrderViewResult.toOrderView parses
 * it, and the setters let a result be built in code.
 */
package com.ralnotra.sdk.connectors.middleware.response;

import com.ralnotra.sdk.connectors.middleware.model.MWOrderViewResult;

/**
 * The middleware's answer to a check-in: the result code and the order as checked in.
 */
public class MWCheckinResponse {

    private int mResultCode;
    private MWOrderViewResult mData;

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public MWOrderViewResult getData() {
        return mData;
    }

    public void setData(MWOrderViewResult data) {
        mData = data;
    }
}
