/*
 * Hand-over points whose integer value is their position, so reordering constants changes each
 * number.
 */
package com.ralnotra.sdk.modules.models;

/**
 * Where at the store an order is handed over; the backend names each by its integer value.
 */
public enum PointOfDistribution {
    FrontCounter, DriveThru, ColdKiosk, McExpress, HOT, Delivery;

    public Integer integerValue() {
        return ordinal();
    }
}
