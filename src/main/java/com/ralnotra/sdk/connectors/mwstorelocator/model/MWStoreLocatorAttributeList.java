/*
 * Binds the attribute array; each attribute type is matched against the filter codes and the
 * mobile feature codes.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * representation of store attribute list
 */
public class MWStoreLocatorAttributeList {

    @SerializedName("attribute")
    public List<MWStoreLocatorAttribute> attributeList;

}
