/*
 * The store address as the store locator returns it, with a nested location object.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

public class MWStoreLocatorAddress {

    @SerializedName("addressLine1")
    public String addressLine1;

    /**
     * Some Java names differ from the JSON keys: cityTown, subdivision and postalZip land in city,
     * state and zip.
     */
    @SerializedName("cityTown")
    public String city;

    @SerializedName("subdivision")
    public String state;

    @SerializedName("postalZip")
    public String zip;

    @SerializedName("country")
    public String country;

    @SerializedName("location")
    public MWStoreLocatorLocation location;
}
