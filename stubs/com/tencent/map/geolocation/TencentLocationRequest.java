// Stand-in for the map vendor's location SDK: what a location request asks for.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private boolean allowGPS = true;
    private boolean indoorLocationMode;
    private boolean allowDirection;
    private long interval = 10000L;
    private int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }

    public boolean isAllowGPS() {
        return allowGPS;
    }

    public TencentLocationRequest setIndoorLocationMode(boolean indoorLocationMode) {
        this.indoorLocationMode = indoorLocationMode;
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allowDirection) {
        this.allowDirection = allowDirection;
        return this;
    }

    /** Interval between continuous updates in ms; null keeps the default (10 s). */
    public TencentLocationRequest setInterval(Long interval) {
        if (interval != null) {
            this.interval = interval;
        }
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * Stored, never read: no level adds address data to a fix, unlike the vendor SDK, where it
     * sets that data.
     */
    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }
}
