/*
 * One date window: a start date and an end date kept as raw strings, and a time part read from the
 * JSON key "Time".
 */
package com.ralnotra.mcdcoreapp.home.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateFormat {

    @Expose
    @SerializedName("Time")
    private TimeFormat time;
    /**
     * Both dates are unparsed strings, so any date format is left to callers.
     */
    private String endDate;
    private String startDate;

    public TimeFormat getTime() {
        return time;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

}
