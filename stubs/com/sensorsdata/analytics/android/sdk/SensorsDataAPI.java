/*
 * Stand-in for the analytics SDK's SensorsDataAPI (the vendor SDK is a service that is not rebuilt).
 * It merges the registered super properties and the logged-in id into each event that the app hands
 * to it and writes the event to the log; nothing is sent anywhere. Only the members the app calls.
 */
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class SensorsDataAPI {

    private static final String TAG = "SensorsDataAPI";
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private final JSONObject superProperties = new JSONObject();
    private final JSONObject profile = new JSONObject();
    private String loginId;

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            JSONObject merged = new JSONObject();
            copy(superProperties, merged);
            copy(properties, merged);
            event.put("properties", merged);
            if (loginId != null) {
                event.put("login_id", loginId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "track: " + e);
        }
        Log.d(TAG, event.toString());
    }

    /**
     * Every call is logged as an ordinary event, whereas the SDK records the installation event
     * only once per install.
     */
    public void trackInstallation(String eventName, JSONObject properties) {
        track(eventName, properties);
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        copy(properties, superProperties);
    }

    public synchronized void profileSet(JSONObject properties) {
        copy(properties, profile);
    }

    public synchronized void login(String id) {
        loginId = id;
    }

    public synchronized void logout() {
        loginId = null;
    }

    private static void copy(JSONObject from, JSONObject to) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException ignored) {
            }
        }
    }

    // ---- set-up members called by the older generation (part B1): the options are kept, the web
    // view bridge and auto-tracking only change what is logged.

    public enum AutoTrackEventType {
        APP_START, APP_END, APP_CLICK, APP_VIEW_SCREEN
    }

    private SAConfigOptions options;
    private boolean logEnabled = true;
    private final java.util.Set<AutoTrackEventType> autoTrack = java.util.EnumSet.noneOf(AutoTrackEventType.class);

    public static SensorsDataAPI sharedInstance(android.content.Context context, SAConfigOptions options) {
        INSTANCE.options = options;
        return INSTANCE;
    }

    /**
     * The flag is stored, but track logs every event whatever it holds; in the SDK it switches the
     * SDK's own log output.
     */
    public synchronized void enableLog(boolean enable) {
        logEnabled = enable;
    }

    /**
     * The types are only collected and nothing is tracked automatically, unlike the SDK.
     */
    public synchronized void enableAutoTrack(java.util.List<AutoTrackEventType> types) {
        autoTrack.addAll(types);
    }

    /** The page's events would reach the app through the web view; here nothing is bridged. */
    public void showUpWebView(android.webkit.WebView webView, boolean isSupportJellyBean, boolean enableVerify) {
    }
}
