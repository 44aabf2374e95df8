package com.ralnotra.mcdcoreapp.order.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralnotra.mcdcoreapp.order.services.McDAlarmCallbackService;

import java.util.Calendar;

/**
 * Helper class for all alarm related operations
 */
public class McDAlarmManager {

    /**
     * Each alarm type has its own request code, so its pending intent stays separate from the
     * other and rescheduling one leaves the other alone.
     */
    private static final int POD_REQUEST_CODE = 101;
    private static final int GEO_FENCE_REQUEST_CODE = 100;

    public static final String PRIORITY = "PRIORITY";

    // Suppressing the default constructor to prevent instantiation of an object for this class.
    private McDAlarmManager() {

    }

    /**
     * Schedules the geo-fence alarm after the given number of seconds.
     */
    static void scheduleGeoFenceAlarm(Context context, int intervalInSeconds, int priority) {

        /*
         * Intent handled by the alarm callback service for the geo-fence check.
         */
        Intent intent = new Intent(context, McDAlarmCallbackService.class);
        // The action tells the callback service which alarm fired.
        intent.setAction("com.ralnotra.mcdcoreapp.action.HANDLE_GEOFENCE");
        intent.putExtra(PRIORITY, priority);

        /*
         * Pending intent to be used by alarm manager when the requested alarm time gets reached.
         */
        PendingIntent pendingIntent = PendingIntent.getService(context, GEO_FENCE_REQUEST_CODE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        triggerAlarmAfter(context, intervalInSeconds, pendingIntent);
    }

    /**
     * Schedules the POD notification alarm after the given number of seconds.
     */
    public static void scheduleNotificationAlarm(Context context, int intervalInSeconds) {

        /*
         * Intent handled by the alarm callback service for the POD notification.
         */
        Intent intent = new Intent(context, McDAlarmCallbackService.class);
        intent.setAction("com.ralnotra.mcdcoreapp.action.POD_NOTIFICATION");

        /*
         * Pending intent to be used by alarm manager when the requested alarm time gets reached.
         */
        PendingIntent pIntent = PendingIntent.getService(context, POD_REQUEST_CODE, intent, 0);
        triggerAlarmAfter(context, intervalInSeconds, pIntent);
    }

    private static void triggerAlarmAfter(Context context, int intervalInSeconds,
                                          PendingIntent pIntent) {

        AlarmManager am =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling the matching pending intent first means a repeat call replaces the pending
        // alarm rather than leaving two.
        am.cancel(pIntent);

        /*
         * Compute "current time + timeout" so that the same could
         * be passed to the alarm manager.
         */
        long triggerAtMills = getTriggerAtInMills(intervalInSeconds);

        /*
         * Finally schedule an Alarm to occur at the above requested time.
         */
        am.set(AlarmManager.RTC_WAKEUP, triggerAtMills, pIntent);
    }

    /**
     * Wall-clock time now plus the interval, for example now + 30 seconds; this matches the
     * RTC_WAKEUP clock used when setting the alarm.
     */
    private static long getTriggerAtInMills(int intervalInSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, intervalInSeconds);
        return calendar.getTimeInMillis();
    }
}
