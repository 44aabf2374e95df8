/*
 * One phone entry; the store's primary number is the first entry whose type is exactly PRIMARY,
 * compared case-sensitively.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

/**
 * Representation of phone number object
 */
public class MWStoreLocatorPhoneNumber {

    @SerializedName("number")
    public String number;

    @SerializedName("type")
    public String type;

}
