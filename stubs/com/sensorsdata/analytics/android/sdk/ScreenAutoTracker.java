// Stand-in (not project code) for the analytics SDK's ScreenAutoTracker: a screen that names its
// page and page properties for the SDK's page-view events (the menu list and order screens
// implement it). The stand-in SDK records no events, so nothing reads it.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public interface ScreenAutoTracker {

    String getScreenUrl();

    JSONObject getTrackProperties() throws JSONException;
}
