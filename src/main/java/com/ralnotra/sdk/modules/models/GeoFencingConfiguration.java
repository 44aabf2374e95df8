/*
 * Groups the location-tracking settings received as one object: a boundary radius, an arrival
 * distance, a timeout, a notification delay and a list of tracking intervals. It only stores them
 * and applies none of them itself.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;
import java.util.List;

/**
 * How the check-in of a pickup order is followed by location: the store's radius, the distance that counts as arrived, the intervals.
 */
public class GeoFencingConfiguration extends AppModel {

    /**
     * The Double and Integer fields stay null when absent, so callers must check them before
     * unboxing; no units are stated in this class.
     */
    private Double mTrackedStoresBoundaryRadius;
    private Double mProximityDistance;
    private Integer mCheckInTrackingTimeOut;
    /**
     * A primitive, so an unset delay reads as 0 rather than null.
     */
    private int mDelayInNotification;
    /**
     * Held and returned as the same list reference, with no copy or sorting here.
     */
    private List<GeoFencingTrackingInterval> mTrackingInterval;

    public Double getTrackedStoresBoundaryRadius() {
        return mTrackedStoresBoundaryRadius;
    }

    public void setTrackedStoresBoundaryRadius(Double trackedStoresBoundaryRadius) {
        mTrackedStoresBoundaryRadius = trackedStoresBoundaryRadius;
    }

    public Double getProximityDistance() {
        return mProximityDistance;
    }

    public void setProximityDistance(Double proximityDistance) {
        mProximityDistance = proximityDistance;
    }

    public Integer getCheckInTrackingTimeOut() {
        return mCheckInTrackingTimeOut;
    }

    public void setCheckInTrackingTimeOut(Integer checkInTrackingTimeOut) {
        mCheckInTrackingTimeOut = checkInTrackingTimeOut;
    }

    public int getDelayInNotification() {
        return mDelayInNotification;
    }

    public void setDelayInNotification(int delayInNotification) {
        mDelayInNotification = delayInNotification;
    }

    public List<GeoFencingTrackingInterval> getTrackingInterval() {
        return mTrackingInterval;
    }

    public void setTrackingInterval(List<GeoFencingTrackingInterval> trackingInterval) {
        mTrackingInterval = trackingInterval;
    }
}
