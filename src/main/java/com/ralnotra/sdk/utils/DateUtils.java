/*
 * Static date helpers built on SimpleDateFormat; each call makes its own formatter, so threads
 * share no formatter state. Parsing and ISO formatting use Locale.US, and the utc flag picks UTC
 * over the device zone.
 */
package com.ralnotra.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and parsing used by the SDK's models: ISO-8601 dates of the backend, custom
 * formats, and store opening times given as milliseconds after midnight.
 */
public class DateUtils {

    private static final String ISO_8601 = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * 86,400,000 ms; less MINUTE_MILLIS it gives the all-day threshold of is24HourOpen,
     * 86,340,000.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final long MINUTE_MILLIS = 60L * 1000;

    private DateUtils() {
    }

    /**
     * Uses the device locale, so month and day names follow the phone's language.
     */
    public static String formatDate(Date date, String format) {
        return formatDate(date, format, Locale.getDefault());
    }

    public static String formatDate(Date date, String format, Locale locale) {
        return new SimpleDateFormat(format, locale).format(date);
    }

    /**
     * Parses in the given format; in UTC when asked, else in the device time zone.
     */
    public static Date parseFromFormat(String text, String format, boolean utc) throws ParseException {
        if (text == null) {
            throw new ParseException("null date", 0);
        }
        // Locale.US keeps digits and month names readable whatever the device language, and
        // DateFormat.parse ignores any text after the part it matched.
        SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
        if (utc) {
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return parser.parse(text);
    }

    /**
     * Parses "yyyy-MM-dd'T'HH:mm:ss" (any fraction or zone after the seconds is not read).
     */
    public static Date parseFromISO8631(String text, boolean utc) throws ParseException {
        return parseFromFormat(text, ISO_8601, utc);
    }

    public static String formatToISO8631(Date date, boolean utc) {
        SimpleDateFormat formatter = new SimpleDateFormat(ISO_8601, Locale.US);
        if (utc) {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return formatter.format(date);
    }

    /**
     * "HH:mm" of a time given as milliseconds after midnight, e.g. "37800000" gives "10:30".
     */
    public static String getTimeInHours(String millisAfterMidnight) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
        // UTC keeps the count as a plain clock: 37,800,000 ms is 10.5 hours, so "10:30", with no
        // zone offset added.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(Long.parseLong(millisAfterMidnight)));
    }

    /**
     * As {@link #getTimeInHours}, with the milliseconds read as an instant shown in the device
     * time zone.
     */
    public static String getTimeInHoursDeviceTimeZone(String millisAfterMidnight) {
        // On a device at UTC+8, "37800000" gives "18:30", because the zone offset is added to the
        // 10:30 clock time.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
        return formatter.format(new Date(Long.parseLong(millisAfterMidnight)));
    }

    /**
     * Open all day: the span from start to end (milliseconds after midnight) leaves less than a
     * minute of the day out.
     */
    public static boolean is24HourOpen(String startMillis, String endMillis) {
        // For example, start "0" and end "86340000" give a span of 86,340,000, which reaches the
        // threshold and counts as all day. Equal start and end (span 0) also count, and
        // non-numeric input makes Long.parseLong throw.
        long span = Long.parseLong(endMillis) - Long.parseLong(startMillis);
        return span >= DAY_MILLIS - MINUTE_MILLIS || span == 0;
    }
}
