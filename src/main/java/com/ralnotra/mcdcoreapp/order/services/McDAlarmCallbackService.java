/*
 * Runs geofence and notification work when scheduled intents arrive, dispatching on the intent
 * action inside an IntentService worker thread. Each action forwards to the shared GeofenceManager
 * or NotificationHelper. A null intent, or an action matching none of the four constants, does
 * nothing.
 */
package com.ralnotra.mcdcoreapp.order.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralnotra.mcdcoreapp.core.McDActivityCallBacks;
import com.ralnotra.mcdcoreapp.core.NotificationHelper;
import com.ralnotra.mcdcoreapp.order.util.GeofenceManager;

public class McDAlarmCallbackService extends IntentService {

    public static final String ACTION_HANDLE_GEOFENCE = "com.ralnotra.mcdcoreapp.action.HANDLE_GEOFENCE";
    public static final String ACTION_MONITOR_WITH_UPDATE = "com.ralnotra.mcdcoreapp.action.MONITOR_WITH_UPDATE";
    public static final String ACTION_MONITOR = "com.ralnotra.mcdcoreapp.action.MONITOR";
    public static final String ACTION_MONITOR_POD_NOTIFICATION = "com.ralnotra.mcdcoreapp.action.POD_NOTIFICATION";

    private static final String TAG = McDAlarmCallbackService.class.getSimpleName();

    public McDAlarmCallbackService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_HANDLE_GEOFENCE.equals(action)) {
                // A missing PRIORITY extra is passed on as -1.
                final int priority = intent.getIntExtra("PRIORITY", -1);
                handleGeoFence(priority);
            } else if (ACTION_MONITOR.equals(action)) {
                //clean up previous location data and get user location
                GeofenceManager.getSharedInstance().deletePreviousGeofenceConfiguration();
                // Runs after the old geofence configuration is deleted so monitoring starts from
                // fresh state.
                GeofenceManager.getSharedInstance().startMonitoring();

            } else if (ACTION_MONITOR_WITH_UPDATE.equals(action)) {
                GeofenceManager.getSharedInstance().startMonitoringWithLocationUpdate();
            } else if (ACTION_MONITOR_POD_NOTIFICATION.equals(action)) {
                // The thank-you notification is shown only while the app is in the background.
                if (McDActivityCallBacks.isInBackground()) {
                    NotificationHelper.getInstance().presentThankYouNotification();
                }
            }
        }
    }

    private void handleGeoFence(int priority) {

        GeofenceManager.getSharedInstance().getUserLocationWithPriority(priority);
    }
}
