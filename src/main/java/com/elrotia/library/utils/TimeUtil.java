/*
 * Static helpers that convert date strings between SimpleDateFormat patterns, measure the gap
 * between two parsed times, shift a date by days or minutes, split millisecond durations into day,
 * hour, minute and second parts, and build DayPartTimeData from a "date time" string. Conversion
 * methods parse with one formatter and format with another, and many return an empty string or -1
 * on empty or unparseable input instead of throwing. Several single-argument parse helpers swallow
 * every exception and fall back to epoch millisecond 0. The shared sdf field is created lazily by
 * formatUTC and replaced by isSameDate, so the pattern formatUTC formats with is whatever the last
 * of these calls set.
 */
package com.elrotia.library.utils;

import android.text.TextUtils;

import com.elrotia.library.model.store.DayPartTimeData;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static final long ONE_DAY                        = 60 * 60 * 24 * 1000;
    /**
     * Spans fourteen days: 14*24*60*60*1000 = 1,209,600,000 ms, computed in int arithmetic (it
     * fits below Integer.MAX_VALUE) and then widened to long.
     */
    public static final long WEEK_TIME                      = 14 * 24 * 60 * 60 * 1000;
    public static final String HOUR_MINUTE                  = "";
    public static final String HOUR_MINUTE_SECOND           = "";
    public static final String YEAR_DAY                     = "yyyy-MM-dd";
    public static final String YEAR_MONTH_DAY_HOUR_MINUTE   = "yyyy-MM-dd HH:mm";
    public static final String YEAR_MONTH_DAY_HOUR_MINUTE_SECOND = "yyyy-MM-dd HH:mm:ss";
    public static final SimpleDateFormat TIME_ALL_ENGLISH               = new SimpleDateFormat(YEAR_MONTH_DAY_HOUR_MINUTE_SECOND, new Locale("UTF-8"));
    public static final SimpleDateFormat YEAR_MINUTE_ENGLISH            = new SimpleDateFormat(YEAR_MONTH_DAY_HOUR_MINUTE, new Locale("UTF-8"));
    public static final SimpleDateFormat YEAR_MONTH_DAY_ENGLISH         = new SimpleDateFormat(YEAR_DAY, new Locale("UTF-8"));
    /**
     * Single-letter M and d parse and print month and day without zero padding, so month 3 prints
     * as 3, where YEAR_MONTH_DAY_ENGLISH prints 03.
     */
    public static final SimpleDateFormat YEAR_MONTH_DAY_SINGLE_ENGLISH  = new SimpleDateFormat("yyyy-M-d", new Locale("UTF-8"));
    public static final SimpleDateFormat YEAR_MONTH_DAY_NO_SPACE        = new SimpleDateFormat("", new Locale("UTF-8"));
    public static final SimpleDateFormat MONTH_DAY_ENGLISH              = new SimpleDateFormat("",       new Locale("UTF-8"));
    public static final SimpleDateFormat HOUR_MIN_ENGLISH               = new SimpleDateFormat("",       new Locale("UTF-8"));
    public static final SimpleDateFormat MILL_ENGLISH                   = new SimpleDateFormat("",   new Locale("UTF-8"));
    public static final SimpleDateFormat HOUR_MINUTE_ENGLISH            = new SimpleDateFormat("", new Locale("UTF-8"));
    public static final SimpleDateFormat YEAR_ENGLISH                   = new SimpleDateFormat("yyyy", new Locale("UTF-8"));
    public static final SimpleDateFormat MONTH_ENGLISH                  = new SimpleDateFormat("MM", new Locale("UTF-8"));
    public static final SimpleDateFormat DAY_ENGLISH                    = new SimpleDateFormat("dd", new Locale("UTF-8"));

    public static SimpleDateFormat sdf = null;
    public static String           LOG_TAG                     = TimeUtil.class.getSimpleName();


    /**
     * Parses localTime with sourceFormat and re-formats it with a formatter built from the
     * destFormat pattern. Empty text, a null source formatter, an empty pattern, or a parse
     * failure (which is logged) all return an empty string.
     */
    public static String changeTimeType(String localTime, SimpleDateFormat sourceFormat, String destFormat) {
        if (!TextUtils.isEmpty(localTime) && null != sourceFormat && !TextUtils.isEmpty(destFormat)) {
            SimpleDateFormat formatDestDate = null;
            try {
                // Only ParseException is caught, so an invalid destFormat pattern makes this
                // constructor throw IllegalArgumentException out of the method.
                formatDestDate = new SimpleDateFormat(destFormat, new Locale("UTF-8"));
                Date parse     = sourceFormat.parse(localTime);
                return formatDestDate.format(parse);
            } catch (ParseException e) {
                LogUtil.e(LOG_TAG, "date format error", e);
            }
        }
        return "";
    }


    public static String changeTimeType(Date date, SimpleDateFormat destFormat) {
        if (null != date && null != destFormat) {
            return destFormat.format(date);
        }
        return "";
    }


    /**
     * Same flow as the pattern-string overload, but it reuses the caller's destFormat instance
     * instead of building a formatter on each call.
     */
    public static String changeTimeType(String localTime, SimpleDateFormat sourceFormat, SimpleDateFormat destFormat) {
        if (!TextUtils.isEmpty(localTime) && null != sourceFormat && null != destFormat) {
            try {
                Date parse = sourceFormat.parse(localTime);
                return destFormat.format(parse);
            } catch (ParseException e) {
                LogUtil.e(LOG_TAG, "date format error", e);
            }
        }
        return "";
    }


    /**
     * Normalises both strings by parsing them and re-formatting them with the same pattern, then
     * compares the results as text. This orders times correctly only when the pattern's fields are
     * fixed-width and run from largest to smallest. For example, with HH:mm the input "9:30"
     * re-formats as "09:30", which then sorts before "10:05". Empty input returns -1.
     */
    public static int compareDate(String format, String date1, String date2) {
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.ENGLISH);
        String d1 = "", d2 = "";
        if (!TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date2)) {
            try {
                Date parse1 = df.parse(date1);
                Date parse2 = df.parse(date2);
                if (null != parse1 && null != parse2) {
                    d1 = df.format(parse1);
                    d2 = df.format(parse2);
                } else {
                    return -1;
                }
            } catch (ParseException e) {
                LogUtil.e(LOG_TAG, "date format error", e);
            }
            return d1.compareTo(d2);
        } else {
            return -1;
        }
    }


    /**
     * Parses a yyyy-MM-dd HH:mm:ss string in the device's default time zone into epoch
     * milliseconds, and returns -1 when parsing fails.
     */
    public static long convertDateToTimeMills(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(YEAR_MONTH_DAY_HOUR_MINUTE_SECOND, Locale.CHINA);
        Date date;

        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            return -1;
        }

        return date.getTime();
    }


    /**
     * Empty businessTime returns data with only the right-now flag set; no date, time or day-part
     * code is filled in on that path. Otherwise the text is split on spaces into a date token and
     * a time token.
     */
    public static DayPartTimeData createDayPartTime(String businessTime, String dayPartCode) {
        if (TextUtils.isEmpty(businessTime)) {
            DayPartTimeData dayPartTimeData = new DayPartTimeData();
            dayPartTimeData.setRightNow(true);

            return dayPartTimeData;
        }

        String[] temp = businessTime.split(" ");
        // Text with no space has no time token, so null is returned; any tokens after the second
        // are ignored.
        if (temp.length < 2) {
            return null;
        }
        DayPartTimeData dayPartTimeData = new DayPartTimeData();
        dayPartTimeData.setDate(temp[0]);
        dayPartTimeData.setTime(temp[1]);

        // The time token is split on colons, and hour and minute text are left unset when it has
        // no colon. For example, 18:45:00 gives hour 18 and minute 45, and the seconds are
        // dropped.
        if (null != temp[1] && temp[1].contains(":")) {
            String[] hourMinutes = temp[1].split(":");
            if (hourMinutes.length >= 2) {
                dayPartTimeData.setHourText(hourMinutes[0]);
                dayPartTimeData.setMinuteText(hourMinutes[1]);
            }
        }

        dayPartTimeData.setDayPartCode(dayPartCode);

        return dayPartTimeData;
    }


    // Builds "minute:second:fraction" from the part of the given time within its day
    public static String formatTime(long ms) {
        // Peels off whole days, hours, minutes and seconds in turn, leaving ms as the 0-999
        // remainder. For example, 3,725,450 gives day 0, hour 1, minute 2, second 5 and ms 450.
        long day    = ms / (24 * 60 * 60 * 1000);
        ms          = ms - day * (24 * 60 * 60 * 1000);
        long hour   = ms / (60 * 60 * 1000);
        ms          = ms - hour * (60 * 60 * 1000);
        long minute = ms / (60 * 1000);
        ms          = ms - minute * (60 * 1000);
        long second = ms / 1000;
        ms          = ms - second * 1000;

        String dayStr = (hour < 10 ? new StringBuilder("") : new StringBuilder("")).append(hour).toString();
        String hourStr = (minute < 10 ? new StringBuilder("") : new StringBuilder("")).append(minute).toString();
        String minuteStr = (second < 10 ? new StringBuilder("") : new StringBuilder("")).append(second).toString();
        String secondStr = (ms < 10 ? new StringBuilder("") : new StringBuilder("")).append(ms).toString(),
                msecondStr = ((ms < 100 ? new StringBuilder("") : new StringBuilder("")).append(ms / 10)).toString();
        // The fraction is ms itself below 100 and ms/10 from 100 up, so 450 ms contributes 45 and
        // 7 ms contributes 7. Hours do not reach the result, so 3,725,450 ms yields minute 2,
        // second 5 and fraction 45.
        String allMs = hourStr + ":" + minuteStr + ":" + (ms >= 100 ? msecondStr : secondStr);

        return allMs;
    }


    /**
     * Splits a duration into [days, hours, minutes, seconds] as BigDecimals and drops the
     * sub-second remainder. Days are not wrapped, so 90,061,500 gives [1, 1, 1, 1].
     */
    public static ArrayList<BigDecimal> formatTimeToList(long ms) {
        long day = ms / (24 * 60 * 60 * 1000);
        ms = ms - day * (24 * 60 * 60 * 1000);
        long hour = ms / (60 * 60 * 1000);
        ms = ms - hour * (60 * 60 * 1000);
        long minute = ms / (60 * 1000);
        ms = ms - minute * (60 * 1000);
        long second = ms / 1000;
        ArrayList<BigDecimal> sList = new ArrayList<>();
        sList.add(new BigDecimal(day));
        sList.add(new BigDecimal(hour));
        sList.add(new BigDecimal(minute));
        sList.add(new BigDecimal(second));
        return sList;

    }


    /**
     * Formats epoch milliseconds in the default time zone through the shared sdf, using yyyy-MM-dd
     * HH:mm:ss when the pattern is empty. The first call creates sdf; later calls re-apply the
     * pattern to the same instance, so the new pattern stays in effect for other code that uses
     * sdf.
     */
    public static String formatUTC(long timeMis, String format) {
        if (TextUtils.isEmpty(format)) {
            format = YEAR_MONTH_DAY_HOUR_MINUTE_SECOND;
        }

        // This placeholder is returned only if building the formatter threw and sdf stayed null.
        String strUtc = "NULL";
        if (sdf == null) {
            try {
                sdf = new SimpleDateFormat(format, Locale.CHINA);
            } catch (Throwable e) {
            }
        } else {
            sdf.applyPattern(format);
        }
        if (sdf != null) {
            // The long is boxed to a Number, and DateFormat.format(Object) treats a Number as
            // epoch milliseconds.
            strUtc = sdf.format(timeMis);
        }

        return strUtc;
    }


    /**
     * Formats the current time and parses the text back, so the result keeps only what the pattern
     * captures. On a ParseException it falls back to the full current time.
     */
    public static Date getCurrentHourBeginDate() {
        Date curr = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("", new Locale(""));

        try {
            curr = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
        } catch (ParseException e) {
            curr = new Date();
        }
        return curr;
    }


    /**
     * Formats the current time with the caller's formatter. Any exception, including the
     * NullPointerException from a null formatter, is logged, and the initial value of time is
     * returned.
     */
    public static String getCurrentTime(SimpleDateFormat simpleDateFormat) {
        String time = "";
        try {
            time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "parsing error: ", e);
        }
        return time;
    }


    /**
     * Parses needTime as yyyy-MM-dd HH:mm:ss and formats it with a second pattern. Dividing by
     * 1000 and multiplying back truncates the time to whole seconds. A failed parse is swallowed
     * and leaves l at 0, so epoch instant 0 is formatted instead.
     */
    public static String getHourAndMinute(String needTime) {
        Date d;
        long l = 0;
        try {
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            d = sdr.parse(needTime);
            l = d.getTime() / 1000;
        } catch (Exception e) {
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
        d = new Date(l * 1000);
        return simpleDateFormat.format(d);
    }


    /**
     * Adds moveDay calendar days (a negative value moves back) and formats with the same pattern
     * it parsed with, so month and year boundaries roll over: day 31 plus 1 lands on the 1st of
     * the next month. On a ParseException the calendar still holds the current time, which is
     * formatted unshifted.
     */
    public static String getMoveDayString(String originDate, int moveDay, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        Calendar calendar                 = Calendar.getInstance(Locale.ENGLISH);

        try {
            Date date = simpleDateFormat.parse(originDate);
            if (null == date) {
                return "";
            }
            calendar.setTime(date);
            calendar.add(Calendar.DATE, moveDay);
        } catch (ParseException e) {
            LogUtil.e(LOG_TAG, "parsing error: ", e);
        }
        return simpleDateFormat.format(calendar.getTime());
    }


    /**
     * Same steps as getMoveDayString, but it shifts by minutes with the caller's formatter and
     * returns an empty string for empty text or a null formatter. For example, 23:50 plus 15
     * minutes becomes 00:05 of the next day.
     */
    public static String getMoveMinuteString(String originDate, int moveMinute, SimpleDateFormat simpleDateFormat) {
        if (!TextUtils.isEmpty(originDate) && null != simpleDateFormat) {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            try {
                Date date = simpleDateFormat.parse(originDate);
                if (null == date) {
                    return "";
                }

                calendar.setTime(date);
                calendar.add(Calendar.MINUTE, moveMinute);
            } catch (ParseException e) {
                LogUtil.e(LOG_TAG, "parsing error: ", e);
            }
            return simpleDateFormat.format(calendar.getTime());
        }

        return "";
    }


    /**
     * Returns date2 minus date1 in milliseconds, which is negative when date2 is earlier. It
     * returns -1 for empty input or a logged parse failure.
     */
    public static long getSecondBetweenCurrentMillTime(String date1, String date2, SimpleDateFormat simpleDateFormat) {
        if (!TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date2)) {
            try {
                Date d1 = simpleDateFormat.parse(date1);
                Date d2 = simpleDateFormat.parse(date2);
                if (null != d1 && null != d2) {
                    return d2.getTime() - d1.getTime();
                }
            } catch (ParseException e) {
                LogUtil.e(LOG_TAG, "parsing error: ", e);
            }
        }

        return -1;
    }


    /**
     * Same as getSecondBetweenCurrentMillTime, but the gap is divided by 1000, truncating toward
     * zero: 1,999 ms gives 1 and -1,999 ms gives -1.
     */
    public static long getSecondBetweenCurrentTime(String startTime, String endTime, SimpleDateFormat simpleDateFormat) {
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            try {
                Date d1 = simpleDateFormat.parse(startTime);
                Date d2 = simpleDateFormat.parse(endTime);
                if (null != d1 && null != d2) {
                    return (d2.getTime() - d1.getTime()) / 1000;
                }
            } catch (ParseException e) {
                LogUtil.e(LOG_TAG, "parsing error: ", e);
            }
        }

        return -1;
    }


    /**
     * Returns the epoch milliseconds of a yyyy-MM-dd HH:mm:ss string as decimal text. Any failure,
     * including null input, is swallowed and gives "0".
     */
    public static String getTime(String user_time) {
        Date d;
        String re_time = null;
        long l = 0;
        try {
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            d = sdr.parse(user_time);
            l = d.getTime();
        } catch (Exception e) {
        }

        re_time = String.valueOf(l);
        return re_time;
    }


    /**
     * Returns epoch milliseconds of local midnight for a yyyy-MM-dd string, or 0 on any failure.
     * parse reads from the start of the text and ignores anything after the date.
     */
    public static long getTimeLong(String user_time) {
        Date d;
        long l = 0;
        try {
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
            d = sdr.parse(user_time);
            l = d.getTime();
        } catch (Exception e) {

        }

        return l;
    }


    /**
     * Parses a yyyy-MM-dd HH:mm string and re-formats it with HOUR_MINUTE. If parsing fails, l
     * stays 0 and epoch instant 0 is formatted.
     */
    public static String getTimeWithoutSec(String needTime) {
        Date d;
        long l = 0;
        try {
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            d = sdr.parse(needTime);
            l = d.getTime() / 1000;
        } catch (Exception e) {
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(HOUR_MINUTE);
        d = new Date(l * 1000);
        return simpleDateFormat.format(d);
    }


    /**
     * Both bounds and the current time go through the same HOUR_MINUTE pattern, so all three hold
     * the same fields before the inclusive start <= now <= end check. A range whose end is earlier
     * than its start, such as one crossing midnight, can never match. Any exception returns false.
     */
    public static boolean isBetweenTime(String startTime, String endTime) {
        boolean flag = false;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(HOUR_MINUTE);
            long start  = simpleDateFormat.parse(startTime).getTime();
            long end    = simpleDateFormat.parse(endTime).getTime();
            long param  = simpleDateFormat.parse(simpleDateFormat.format(new Date(System.currentTimeMillis()))).getTime();
            if (param <= end && param >= start) {
                flag = true;
            }
        } catch (Exception e) {
        }

        return flag;
    }


    /**
     * Round-trips each timestamp through yyyy-MM-dd HH:mm:ss text, then compares era, year and day
     * of year in the default time zone. For example, instants at 23:59 and 00:01 on consecutive
     * local days return false. Any exception returns false.
     */
    public static boolean isSameDate(long utcDate1, long utcDate2) {
        try {
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            // Assigning sdf first makes formatUTC re-apply the pattern to this instance instead of
            // creating its own, so the formatting and the parsing below share one formatter.
            sdf = new SimpleDateFormat(YEAR_MONTH_DAY_HOUR_MINUTE_SECOND, Locale.CHINA);
            calendar1.setTime(sdf.parse(formatUTC(utcDate1, YEAR_MONTH_DAY_HOUR_MINUTE_SECOND)));
            calendar2.setTime(sdf.parse(formatUTC(utcDate2, YEAR_MONTH_DAY_HOUR_MINUTE_SECOND)));

            if (calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA)
                    && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                    && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
