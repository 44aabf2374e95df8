/*
 * Holds the phonenumber list; entry zero becomes the store's default phone number.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MWStoreLocatorStoreNumbers {

    @SerializedName("phonenumber")
    public List<MWStoreLocatorPhoneNumber> phoneNumbers;
}
