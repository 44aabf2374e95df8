/*
 * Gson mapping for an identification element carrying a gblnumber, a store market id and the type
 * that qualifies that id.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

/**
 * Representation of Identification element in MW response
 */
public class MWStoreLocatorIdentifiers {

    @SerializedName("gblnumber")
    public String GBLNumber;

    @SerializedName("storeMarketId")
    public String storeMarketId;

    @SerializedName("storeMarketIdType")
    public String storeMarketIdType;

}
