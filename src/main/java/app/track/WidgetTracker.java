/*
 * The widget refresh code reports through these static calls. Analytics go out through
 * AppTrackUtil. Failure reasons go both to the error log and to the app's saved event info.
 * Progress messages go only to the debug log.
 */
package app.track;

import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.utils.LogUtil;

import java.util.HashMap;

/**
 * What the home-screen widgets record while they refresh: an analytics event per widget update,
 * and the steps and failure reasons of the calendar widget in the app's event log.
 */
public final class WidgetTracker {

    private static final String TAG = "WidgetTracker";

    private WidgetTracker() {
    }

    public static void trackEvent(String widgetId, String eventName) {
        // The map carries only widget_id; eventName names the event itself.
        HashMap<String, Object> map = new HashMap<>();
        map.put("widget_id", widgetId);
        AppTrackUtil.track(eventName, map);
    }

    public static void logFailure(String reason) {
        LogUtil.e(TAG, reason);
        // The reason is saved under widgetCalendarFailure with the current time, so it outlasts
        // the log.
        AppInfoOperateProvider.getInstance().saveEventInfo("widgetCalendarFailure", System.currentTimeMillis(), reason);
    }

    public static void logInfo(String message) {
        LogUtil.d(TAG, message);
    }
}
