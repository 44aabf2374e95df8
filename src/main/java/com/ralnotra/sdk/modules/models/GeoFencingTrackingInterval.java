/*
 * Describes one tracking band as plain fields: a distance range, with the accuracy and interval
 * wanted inside it.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;

/**
 * How often the location is followed at a distance from the store: the interval (seconds) and the accuracy wanted ("HIGH", ...).
 */
public class GeoFencingTrackingInterval extends AppModel {

    private String mGPSAccuracyDesired;
    /**
     * Set by the two-argument constructor from its intervalSeconds argument.
     */
    private int mIntervalOff;
    private double mDistanceFrom;
    /**
     * Nothing here checks that mDistanceTo is not below mDistanceFrom.
     */
    private double mDistanceTo;

    public GeoFencingTrackingInterval() {
    }

    /**
     * Fills only accuracy and interval, so mDistanceFrom and mDistanceTo stay 0.0 and the band
     * spans 0.0 to 0.0 until the setters are called.
     */
    public GeoFencingTrackingInterval(String accuracy, int intervalSeconds) {
        mGPSAccuracyDesired = accuracy;
        mIntervalOff = intervalSeconds;
    }

    public String getGPSAccuracyDesired() {
        return mGPSAccuracyDesired;
    }

    public void setGPSAccuracyDesired(String gPSAccuracyDesired) {
        mGPSAccuracyDesired = gPSAccuracyDesired;
    }

    public int getIntervalOff() {
        return mIntervalOff;
    }

    public void setIntervalOff(int intervalOff) {
        mIntervalOff = intervalOff;
    }

    public double getDistanceFrom() {
        return mDistanceFrom;
    }

    public void setDistanceFrom(double distanceFrom) {
        mDistanceFrom = distanceFrom;
    }

    public double getDistanceTo() {
        return mDistanceTo;
    }

    public void setDistanceTo(double distanceTo) {
        mDistanceTo = distanceTo;
    }
}
