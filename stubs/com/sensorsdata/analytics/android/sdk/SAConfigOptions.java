/*
 * Stand-in for the analytics SDK's set-up options (the vendor SDK is a service that is not rebuilt):
 * the server address and the auto-track event mask, kept for the SensorsDataAPI stand-in.
 */
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {

    private final String serverUrl;
    private int autoTrackEventType;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int eventType) {
        autoTrackEventType = eventType;
        return this;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int getAutoTrackEventType() {
        return autoTrackEventType;
    }
}
