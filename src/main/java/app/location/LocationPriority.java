/*
 * Priorities that controllers map to the SDK's GPS and indoor-mode flags.
 */
package app.location;

/**
 * 地点优先
 */
public enum LocationPriority {
    HIGH_ACCURACY,
    BATTERY_SAVING,
    DEVICE_SENSORS
}
