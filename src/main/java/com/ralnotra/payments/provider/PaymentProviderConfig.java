/*
 * Read-only holder for a payment provider's wrapper, name and logo strings, which Gson fills from
 * the JSON keys wrapper, name and logo, since the class has no setters.
 */
package com.ralnotra.payments.provider;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentProviderConfig {

    @Expose
    @SerializedName("wrapper")
    private String mWrapper;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("logo")
    private String mProviderLogo;


    public String getWrapper() {
        return mWrapper;
    }

    public String getName() {
        return mName;
    }

    public String getProviderLogo() {
        return mProviderLogo;
    }
}
