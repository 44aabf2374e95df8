/*
 * The public fields are filled straight from the answer. data is null when the answer has no data
 * object, and is__available stays 0 when its key is missing.
 */
package com.ralnotra.sdk.sso.model;

/**
 * The loyalty backend's answer whether a deal can be used at a store: status "0" with data whose
 * is__available is 1.
 */
public class VerifyOfferResponse {
    public String status;
    public Data data;

    public static class Data {
        public int is__available;
    }
}
