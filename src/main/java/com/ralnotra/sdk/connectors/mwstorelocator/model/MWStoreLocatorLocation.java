/*
 * Gson mapping of a store's coordinates; lat and lon become the Store's latitude and longitude.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

public class MWStoreLocatorLocation {

    @SerializedName("lat")
    public double latitude;

    @SerializedName("lon")
    public double longitude;
}
