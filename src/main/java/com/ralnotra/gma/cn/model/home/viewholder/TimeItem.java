/*
 * Holds a begin/end pair of date strings, converted to milliseconds by TimeUtil on every call, and
 * offers an overlap test between two windows and a containment test for a date.
 */
package com.ralnotra.gma.cn.model.home.viewholder;

import androidx.annotation.NonNull;

import com.elrotia.library.utils.TimeUtil;

import java.util.Date;

/**
 * A time window ("yyyy-MM-dd HH:mm:ss", end exclusive) in which a cached home item applies.
 */
public class TimeItem {
    public String beginTime;
    public String endTime;

    public long begin() {
        return TimeUtil.convertDateToTimeMills(beginTime);
    }

    public long end() {
        return TimeUtil.convertDateToTimeMills(endTime);
    }

    /**
     * True when the two windows do not overlap, so both items may stay cached.
     */
    public boolean compare(TimeItem other) {
        // Windows that only touch count as apart, so 10:00-12:00 and 12:00-14:00 give true; a null
        // other also gives true.
        return other == null || end() <= other.begin() || other.end() <= begin();
    }

    /**
     * True when the date lies in this window.
     */
    public boolean isMatch(Date date) {
        long time = date.getTime();
        return time >= begin() && time < end();
    }

    @NonNull
    @Override
    public String toString() {
        return "TimeItem{" + beginTime + " - " + endTime + "}";
    }
}
