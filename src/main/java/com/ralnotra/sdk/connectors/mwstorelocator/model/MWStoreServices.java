/*
 * Serializable list of per-day services; each entry's day, service name and start and end times
 * drive the store hours.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * response from Store Locator
 */
public class MWStoreServices implements Serializable {

    @SerializedName("dayofweekservice")
    public List<MWDayOfWeekService> dayOfWeekService;

}
