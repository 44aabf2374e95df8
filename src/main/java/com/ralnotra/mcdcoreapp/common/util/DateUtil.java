/*
 * Static helpers that reformat date and time strings for order receipts and deals, test whether
 * now or a given moment falls inside a date or time-of-day window, and turn dates into today,
 * tomorrow or weekday labels. Receipt formatting ends in getDateString, which yields "MM/dd/yyyy,
 * hh:mm a". Every range check goes through isSelectedDateLiesBetweenDateRange: it parses both
 * bounds with the caller's pattern, can widen them to whole days, then compares inclusively in
 * isInRange. Formatters are built per call, so no state is shared, and parse failures are caught
 * and yield the input, "00:00" or false depending on the method.
 */
package com.ralnotra.mcdcoreapp.common.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.sdk.modules.storelocator.Store;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtil {
    public static final String HH_MM_A = "hh:mm a";
    private static final String ORDER = "Order";
    private static final String TAG = "DateUtil";
    private static final String MM_DD_YY_TZ = "dd/MM/yyyy hh:mm a";
    private static final String YY_MM_DD_TZ = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String HH_MM = "HH:mm";
    private static final String H_MM_A = "h:mm a";
    private static final String MM_DD_YY = "yyyy.MM.dd";

    private static final int TENTH_DAY = 10;
    private static final int FIRST_DAY = 1;
    private static final int SECOND_DAY = 2;
    private static final int THIRD_DAY = 3;
    private static final int ELEVENTH_DAY = 11;
    private static final int THIRTEENTH_DAY = 13;
    /**
     * Config key whose localized value is the pattern used to parse recent order timestamps.
     */
    private static final String CONFIG_RECENT_DATE_FORMAT = "user_interface_build.recentDateFormat";

    private DateUtil() {
    }

    /**
     * Drops a label prefix, parses the rest with the configured pattern and reformats it through
     * getDateString; if parsing fails the prefix-stripped text is returned unchanged.
     */
    public static String getFormattedTimeForOrders(String dateTime) {
        String date;
        if (!AppCoreUtils.isEmpty(dateTime) && dateTime.contains(ORDER)) {
            // Keeps only what follows the first colon, so "Order #5: <timestamp>" becomes
            // "<timestamp>"; a colon inside the timestamp itself is kept because indexOf finds the
            // label's colon first.
            date = dateTime.substring(dateTime.indexOf(":") + 1).trim();
        } else {
            date = dateTime;
        }
        String formattedTime = date;
        try {
            String format = BuildAppConfig.getSharedInstance().getLocalizedStringForKey(CONFIG_RECENT_DATE_FORMAT);
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
            formatter.setTimeZone(TimeZone.getDefault());
            Date formatDate = formatter.parse(date);
            formattedTime = getDateString(formatDate);
        } catch (ParseException e) {
            Log.d(TAG, e.getLocalizedMessage(), e);
        }
        return formattedTime;
    }

    /**
     * Parses a local "yyyy-MM-dd'T'HH:mm:ss" value with no zone suffix, read in the device zone; a
     * value at 14:07 comes out as "<MM/dd/yyyy>, 02:07 PM" in an English locale, or the input
     * string on parse failure.
     */
    public static String getFormattedDateOrderReciept(String dateTime) {
        String formattedTime = dateTime;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(YY_MM_DD_TZ, Locale.getDefault());
            formatter.setTimeZone(TimeZone.getDefault());
            Date formatDate = formatter.parse(dateTime);
            formattedTime = getDateString(formatDate);
        } catch (ParseException e) {
            Log.d(TAG, e.getLocalizedMessage(), e);
        }
        return formattedTime;
    }

    public static String getFormattedDateOrderReciept(Date date) {
        // The date must be non-null because toString runs first; that text is kept only if
        // getDateString throws.
        String formattedTime = date.toString();
        try {
            formattedTime = getDateString(date);
        } catch (ParseException e) {
            Log.d(TAG, e.getLocalizedMessage(), e);
        }
        return formattedTime;
    }

    @NonNull
    private static String getDateString(Date formatDate) throws ParseException {
        SimpleDateFormat sdfTime = new SimpleDateFormat(HH_MM_A, Locale.getDefault());
        String formattedTime = sdfTime.format(formatDate);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String strDate = sdf.format(formatDate);
        formattedTime = String.format("%s, %s", strDate, formattedTime);
        return formattedTime;
    }

    /**
     * Days 11 to 13 take "th" even though they end in 1 to 3; every other day is decided by its
     * last digit in appendOrdinal.
     */
    private static String getOrdinal(int day) {
        if (day >= ELEVENTH_DAY && day <= THIRTEENTH_DAY) {
            return "th";
        } else {
            return appendOrdinal(day);
        }
    }

    private static String appendOrdinal(int day) {
        String suffixWord;
        // Last digit picks the suffix: 21 gives "st", 22 "nd", 23 "rd", 20 or 24 "th".
        switch (day % TENTH_DAY) {
            case FIRST_DAY:
                suffixWord = "st";
                break;
            case SECOND_DAY:
                suffixWord = "nd";
                break;
            case THIRD_DAY:
                suffixWord = "rd";
                break;
            default:
                suffixWord = "th";
                break;
        }
        return suffixWord;
    }

    /**
     * Checks now against whole days: the start is moved to 00:00:00 and the end to 23:59:59, so a
     * range ending today still matches this evening.
     */
    public static boolean isCurrentDateLiesBetweenDateRange(String startDate, String endDate,
                                                            String dateFormat) {
        return isSelectedDateLiesBetweenDateRange(startDate, endDate,
                null, dateFormat, true, true);
    }

    /**
     * Empty or null bounds give false, a null or empty selectedDate means the current moment, a
     * bound or selection that fails to parse gives false, and both ends are inclusive.
     */
    public static boolean isSelectedDateLiesBetweenDateRange(String startDate, String endDate,
                                                             String selectedDate, String dateFormat,
                                                             boolean considerDatePartForStartDate,
                                                             boolean considerDatePartForEndDate) {
        if (AppCoreUtils.isEmpty(startDate) || AppCoreUtils.isEmpty(endDate)) {
            return false;
        }

        try {
            Date currentDate = Calendar.getInstance().getTime();
            DateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
            Date from = formatter.parse(startDate);
            Date to = formatter.parse(endDate);

            // With a date-only pattern both bounds parse to midnight; without widening the end
            // bound, every moment after midnight on the last day would fall outside.
            if (considerDatePartForStartDate) {
                from = setTimeToBeginningOfDay(from);
            }
            if (considerDatePartForEndDate) {
                to = setTimeToEndOfDay(to);
            }

            Date selected = parseSelectedDate(selectedDate, formatter);
            return isInRange(selected == null ? currentDate : selected, from, to);
        } catch (ParseException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
        return false;
    }

    /**
     * Now is formatted with the time pattern and then reparsed, so it lands on the same base day
     * as the parsed bounds and only time of day is compared; with "HH:mm", a window "09:00" to
     * "17:00" and now at 12:30, the result is true.
     */
    public static boolean isCurrentTimeLiesBetweenTimeRange(String startTime, String endTime,
                                                            String timeFormat) {
        Date currentDate = Calendar.getInstance().getTime();
        DateFormat formatter = new SimpleDateFormat(timeFormat, Locale.getDefault());
        String currentTime = formatter.format(currentDate);
        return isSelectedDateLiesBetweenDateRange(startTime, endTime,
                currentTime, timeFormat, false, false);
    }

    /**
     * Handles windows that cross midnight: when the end parses before the start, as in 22:00 to
     * 02:00, it tests 00:00 to 02:00 and 22:00 to 23:59:59 separately and accepts either.
     */
    public static boolean isCurrentTimeInTimeRange(String storeStartTime, String storeEndTime,
                                                   String timeFormat) {
        DateFormat formatter = new SimpleDateFormat(timeFormat, Locale.getDefault());
        try {
            Date dateStarts = formatter.parse(storeStartTime);
            Date dateEnd = formatter.parse(storeEndTime);
            Date currentDate = Calendar.getInstance().getTime();
            String currentTime = formatter.format(currentDate);
            if (dateEnd.before(dateStarts)) {
                // First call uses the end time for both bounds with start widening, giving
                // midnight through the end time; the second uses the start time with end widening,
                // giving the start time through 23:59:59.
                return (isSelectedDateLiesBetweenDateRange(
                        storeEndTime, storeEndTime, currentTime, timeFormat, true, false)
                        || isSelectedDateLiesBetweenDateRange(
                        storeStartTime, storeStartTime, currentTime, timeFormat, false, true));
            }
            return isSelectedDateLiesBetweenDateRange(
                    storeStartTime, storeEndTime, currentTime, timeFormat, false, false);
        } catch (ParseException e) {
            // An unparseable start or end time counts as not open.
            return false;
        }
    }

    /**
     * Hour has no leading zero, so 14:05 becomes "2:05 PM" in an English locale.
     */
    public static String convertAndDisplayIn12HourFormat(Date selectedDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(H_MM_A, Locale.getDefault());
        return formatter.format(selectedDate);
    }

    /**
     * Output pattern comes before input pattern: ("14:30", "h:mm a", "HH:mm") gives "2:30 PM"; on
     * parse failure "00:00" is returned.
     */
    public static String convertDateToOtherFormat(String string, String outFormat, String inFormat) {
        SimpleDateFormat outFormatter = new SimpleDateFormat(outFormat, Locale.getDefault());
        SimpleDateFormat inFormatter = new SimpleDateFormat(inFormat, Locale.getDefault());
        String returnValue = "00:00";
        try {
            returnValue = outFormatter.format(
                    inFormatter.parse(string));
        } catch (ParseException e) {
            Log.d(TAG, e.getLocalizedMessage(), e);
        }
        return returnValue;
    }

    public static String getFormattedDateForDeal(Date startDate) {
        // The default-locale instance is cast and its pattern replaced, so only its locale symbols
        // remain and the output is "yyyy.MM.dd".
        SimpleDateFormat simpleDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        simpleDate.applyPattern(MM_DD_YY);
        return simpleDate.format(startDate);
    }

    /**
     * Keeps the calendar day and sets 23:59:59; the millisecond field is left as the input had it.
     */
    private static Date setTimeToEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    /**
     * Keeps the calendar day and sets 00:00:00; milliseconds are left as they were.
     */
    private static Date setTimeToBeginningOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /**
     * Inclusive on both ends: a selection equal to the start or to the end counts as inside; any
     * null argument gives false.
     */
    private static boolean isInRange(Date selectedDate, Date startDate, Date endDate) {
        if (selectedDate != null && startDate != null && endDate != null) {
            boolean afterStartDate = !selectedDate.before(startDate);
            boolean beforeEndDate = !selectedDate.after(endDate);
            return afterStartDate && beforeEndDate;
        }
        return false;
    }

    /**
     * Returns null for a null or empty string, which the caller reads as use the current time; a
     * parse failure propagates to the caller's catch.
     */
    private static Date parseSelectedDate(String selectedDate, DateFormat formatter)
            throws ParseException {
        Date selected = null;
        if (selectedDate != null && !selectedDate.isEmpty()) {
            selected = formatter.parse(selectedDate);
        }
        return selected;
    }

    public static Calendar getCurrentStoreTime(Store mStore) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // Offset in milliseconds is truncated to whole minutes, so 5,400,000 ms adds 90 minutes
        // and 90,500 ms adds just 1.
        int minutes = (int)TimeUnit.MILLISECONDS.toMinutes(mStore.getTimeDifference());
        calendar.add(Calendar.MINUTE, minutes);
        return calendar;
    }

    /**
     * Matches the date's day-of-month against today's and tomorrow's, returning the localized
     * today or tomorrow string filled with the weekday name, or the month-day-weekday label from
     * getDeliveryTimeFormat otherwise.
     */
    public static String mapDayOfWeekToStringDesc(Date date, Context context) {
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        int dayDiff = day.get(Calendar.DAY_OF_MONTH);
        if (today.get(Calendar.DAY_OF_MONTH) == dayDiff) {
            return context.getString(R.string.date_picker_today, mapDayOfWeekToString(day.get(Calendar.DAY_OF_WEEK), context));
        } else if (tomorrow.get(Calendar.DAY_OF_MONTH) == dayDiff) {
            return context.getString(R.string.date_picker_tomorrow,
                    mapDayOfWeekToString((day.get(Calendar.DAY_OF_WEEK)), context));
        } else {
            return getDeliveryTimeFormat(date);
        }

    }

    /**
     * Same matching as mapDayOfWeekToStringDesc, except a date matching today gives an empty
     * string.
     */
    public static String mapDayOfWeekToString(Date date, Context context) {
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        int dayDiff = day.get(Calendar.DAY_OF_MONTH);
        if (today.get(Calendar.DAY_OF_MONTH) == dayDiff) {
            return "";
        } else if (tomorrow.get(Calendar.DAY_OF_MONTH) == dayDiff) {
            return context.getString(R.string.date_picker_tomorrow,
                    mapDayOfWeekToString((day.get(Calendar.DAY_OF_WEEK)), context));
        } else {
            return getDeliveryTimeFormat(date);
        }

    }



    /**
     * Builds the label from the given date alone using the default locale: month and day in the
     * fixed pattern below, then the short weekday name.
     */
    public static String getDeliveryTimeFormat(Date peakDayDate) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatMonthDayFormat =
                new SimpleDateFormat("MM月dd日");
        SimpleDateFormat formatHourMinFromate =
                new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateFormat = new SimpleDateFormat("E");

        SimpleDateFormat formatter = new SimpleDateFormat("HHMMdd");
        String ddDateNow = formatter.format(date);
        String ddDateDelivery = formatter.format(peakDayDate);
        String timeData = formatMonthDayFormat.format(peakDayDate);
        String timeHourMin = formatHourMinFromate.format(peakDayDate);
        String week = dateFormat.format(peakDayDate);

        // Weekday is wrapped in full-width parentheses to follow the month-day text.
        return timeData+"（"+week+"）";
    }

    /**
     * Turns a Calendar weekday constant into its localized string resource; any value outside
     * SUNDAY to SATURDAY gives an empty string.
     */
    private static String mapDayOfWeekToString(int dayOfWeek, Context context) {
        String result = "";
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                result  = context.getString(R.string.day_of_week_sunday);
                break;
            case Calendar.MONDAY:
                result  = context.getString(R.string.day_of_week_monday);
                break;
            case Calendar.TUESDAY:
                result  = context.getString(R.string.day_of_week_tuesday);
                break;
            case Calendar.WEDNESDAY:
                result  = context.getString(R.string.day_of_week_wednesday);
                break;
            case Calendar.THURSDAY:
                result  = context.getString(R.string.day_of_week_thursday);
                break;
            case Calendar.FRIDAY:
                result = context.getString(R.string.day_of_week_friday);
                break;
            case Calendar.SATURDAY:
                result  = context.getString(R.string.day_of_week_saturday);
                break;
            default:
                break;
        }
        return result;
    }

}
