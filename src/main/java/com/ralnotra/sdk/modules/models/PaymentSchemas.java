/*
 * Describes one payment schema within a method type, bound by Gson from the capitalised JSON keys
 * named in each annotation. Keys missing from the JSON keep the field defaults, which are zero for
 * numbers, false for flags and null for strings.
 */
package com.ralnotra.sdk.modules.models;

import com.google.gson.annotations.SerializedName;

public class PaymentSchemas {

    @SerializedName("CVVLength")

    public int cvvLength;
    @SerializedName("DisplayImageName")

    public String displayImageName;
    @SerializedName("PaymentSchemaID")

    public int paymentSchemaID;
    @SerializedName("RequiresCVV")

    public boolean requiresCVV;
    @SerializedName("TenderType")

    public int tenderType;
    @SerializedName("Name")

    public String name;
    @SerializedName("NewPOSTenderId")
    public int newPOSTenderId;
    @SerializedName("AllowBalanceInquiry")
    public boolean allowBalanceInquiry;
    @SerializedName("AllowCardUpdate")
    public boolean allowCardUpdate;
    /**
     * The amount is kept as the received text and is not parsed into a number.
     */
    @SerializedName("Amount")
    public String amout;
    @SerializedName("StaticData")
    public String staticData;

    /**
     * No args constructor for use in serialization
     *
     */
    public PaymentSchemas() {
    }

}
