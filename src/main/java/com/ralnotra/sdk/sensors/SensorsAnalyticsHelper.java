/*
 * Turns app analytics events into calls to the analytics SDK's track method. Each event supplies
 * its type name and a property map. sendTrack copies the map into a JSON object at the moment of
 * sending. trackPrivacyPopupClick builds such an event inline and sends it at once.
 */
package com.ralnotra.sdk.sensors;

import com.ralnotra.sdk.sensors.modules.BasePresetModule;
import com.ralnotra.sdk.services.log.MCDLog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends the app's own analytics events to the analytics SDK.
 */
public final class SensorsAnalyticsHelper {

    private SensorsAnalyticsHelper() {
    }

    /**
     * Sends the event under its type, with the properties it builds now.
     */
    public static void sendTrack(BasePresetModule event) {
        JSONObject properties = new JSONObject();
        // Properties are built now, so an event reused later reports the values current at that
        // send.
        Map<String, Object> values = event.toChildMap();
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                try {
                    // An entry that cannot be stored is logged and skipped, and the remaining
                    // properties are still sent. Under org.json a null value removes the key
                    // instead of storing it.
                    properties.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    MCDLog.error("SensorsAnalyticsHelper", e.getMessage());
                }
            }
        }
        // Runs even when the map was null, sending the event with no properties.
        SensorsDataAPI.sharedInstance().track(event.getTypeEven(), properties);
    }

    /**
     * The customer answered the privacy pop-up with the button, after the time (ms) it was shown.
     */
    public static void trackPrivacyPopupClick(final String buttonName, final long spendTime) {
        BasePresetModule event = new BasePresetModule() {
            @Override
            public Map<String, Object> toChildMap() {
                Map<String, Object> map = new java.util.HashMap<>();
                map.put("button_name", buttonName);
                map.put("spend_time", spendTime);
                return map;
            }
        };
        event.setTypeEven("privacyPopupClick");
        sendTrack(event);
    }
}
