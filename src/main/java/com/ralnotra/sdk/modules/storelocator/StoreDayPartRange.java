/*
 * Turns a day part's "HH:mm" start or end text into a Date on today's date in the device time
 * zone, with seconds and milliseconds zeroed so that results compare by minute. Both public
 * methods share one parser and give the same result for the same text.
 */
package com.ralnotra.sdk.modules.storelocator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The start and end times of a store's day part ("HH:mm"), read as times of today.
 */
public class StoreDayPartRange {

    private StoreDayPartRange() {
    }

    /**
     * The start time as today at that time, e.g. "07:00" gives today 07:00:00.
     */
    public static Date parseFromTimeString(String time) throws ParseException {
        return today(time);
    }

    /**
     * The end time as today at that time.
     */
    public static Date parseToTimeString(String time) throws ParseException {
        return today(time);
    }

    private static Date today(String time) throws ParseException {
        if (time == null) {
            // Reported with offset 0 so that callers handle a null time like any other unparsable
            // time.
            throw new ParseException("null time", 0);
        }
        Calendar parsed = Calendar.getInstance();
        // Only the hour and minute are kept from the parsed text; text after "HH:mm" that the
        // format does not use, such as ":30" in "07:00:30", is ignored.
        parsed.setTime(new SimpleDateFormat("HH:mm", Locale.US).parse(time.trim()));
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
        today.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTime();
    }
}
