/*
 * Chooses whether Analytics.track adds the custom dimensions to each event.
 */
package com.ralnotra.sdk.services.analytics;

/**
 * What is tracked: an event, or an event with custom dimensions.
 */
public enum AnalyticType {
    Event, Custom
}
