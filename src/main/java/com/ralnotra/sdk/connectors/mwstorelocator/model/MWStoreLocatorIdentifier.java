/*
 * Holds a store's gblnumber and its list of typed identifiers; toStore picks one identifier from
 * that list and reads both through the getters.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MWStoreLocatorIdentifier {

    @SerializedName("gblnumber")
    public String GBLNumber;

    @SerializedName("storeIdentifier")
    public List<MWStoreLocatorStoreIdentifier> storeIdentifier;

    public List<MWStoreLocatorStoreIdentifier> getStoreIdentifier() {

        return storeIdentifier;
    }

    public String getGBLNumber() {
        return GBLNumber;
    }
}
