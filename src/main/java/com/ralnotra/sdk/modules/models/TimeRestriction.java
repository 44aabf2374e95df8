/*
 * Holds a time window as two strings, from and to, kept exactly as set. Any parsing or comparing
 * of the times is left to callers.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;

/**
 * The time of day (HH:mm, from and to) in which a product can be ordered.
 */
public class TimeRestriction extends AppModel {

    private String mFromTime;
    private String mToTime;

    public String getFromTime() {
        return mFromTime;
    }

    public void setFromTime(String fromTime) {
        mFromTime = fromTime;
    }

    public String getToTime() {
        return mToTime;
    }

    public void setToTime(String toTime) {
        mToTime = toTime;
    }
}
