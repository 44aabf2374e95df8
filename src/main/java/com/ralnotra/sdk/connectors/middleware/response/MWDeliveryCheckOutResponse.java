/*
 * Same shape as the check-in answer: a result code and a raw order, turned into an OrderView by
 * MWOrderViewResult.toOrderView; the setters let one be built in code.
 */
package com.ralnotra.sdk.connectors.middleware.response;

import com.ralnotra.sdk.connectors.middleware.model.MWOrderViewResult;

/**
 * The middleware's answer to a delivery checkout: the result code and the order as checked out.
 */
public class MWDeliveryCheckOutResponse {

    private int mResultCode;
    private MWOrderViewResult mData;

    public int getResultCode() {
        return mResultCode;
    }

    public MWOrderViewResult getData() {
        return mData;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public void setData(MWOrderViewResult data) {
        mData = data;
    }
}
