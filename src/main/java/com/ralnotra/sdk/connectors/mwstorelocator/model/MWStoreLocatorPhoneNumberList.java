/*
 * Gson wrapper that binds a phonenumber JSON array to a list of phone entries.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MWStoreLocatorPhoneNumberList {

    @SerializedName("phonenumber")
    public List<MWStoreLocatorPhoneNumber> phoneNumberList;

}
