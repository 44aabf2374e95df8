/*
 * A read-only holder filled from the middleware's answer; it has getters only, so the values are
 * whatever that answer carried.
 */
package com.ralnotra.sdk.connectors.middleware.model;

/**
 * How to post a card registration: the address, the HTTP method and the form body.
 */
public class MWPaymentURLPostInfo implements java.io.Serializable {

    private String mURL;
    private String mMethod;
    private String mBody;

    public String getURL() {
        return mURL;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getBody() {
        return mBody;
    }
}
