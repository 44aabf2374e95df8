/*
 * Sends each named entry of an AnalyticsArgs as its own analytics event. Its value goes under
 * "value" as text, and for Custom tracking every custom dimension is added under "custom" plus its
 * index.
 */
package com.ralnotra.sdk.services.analytics;

import com.ralnotra.sdk.services.log.MCDLog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Hands tracked events to the analytics SDK: each "jice" entry is an event of that name with its
 * value, carrying the custom dimensions (for {@link AnalyticType#Custom}) as "custom&lt;index&gt;".
 */
public final class Analytics {

    private Analytics() {
    }

    public static void track(AnalyticType type, AnalyticsArgs args) {
        for (Map.Entry<String, ?> event : args.getJice().entrySet()) {
            JSONObject properties = new JSONObject();
            try {
                // A null value leaves out "value" entirely rather than sending the text "null".
                if (event.getValue() != null) {
                    properties.put("value", String.valueOf(event.getValue()));
                }
                if (type == AnalyticType.Custom) {
                    for (int i = 0; i < args.getCustom().size(); i++) {
                        // For example, a dimension at index 3 with text "x" gives the property
                        // "custom3": "x". The same dimensions go on every event of the call.
                        properties.put("custom" + args.getCustom().keyAt(i), args.getCustom().valueAt(i));
                    }
                }
            } catch (JSONException e) {
                // A failed put stops filling this event's properties, but the event is still sent
                // below with those added so far.
                MCDLog.error("Analytics", e.getMessage());
            }
            SensorsDataAPI.sharedInstance().track(event.getKey(), properties);
        }
    }
}
