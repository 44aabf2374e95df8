/*
 * A plain holder for one service's hours on one day, filled by matching JSON keys to fields.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The hours of one service (point of distribution, e.g. LOBBY) of a store on a week day; times in
 * milliseconds after midnight.
 */
public class MWDayOfWeekService implements Serializable {

    @SerializedName("dayOfWeek")
    public String dayOfWeek;

    /**
     * The Java field is named service but is read from and written to the key serviceName.
     */
    @SerializedName("serviceName")
    public String service;

    @SerializedName("startTime")
    public String startTime;

    @SerializedName("endTime")
    public String endTime;
}
