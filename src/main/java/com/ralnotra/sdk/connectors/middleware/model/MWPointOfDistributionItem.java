/*
 * Two public integer fields, read and written directly, with no getters or checks.
 */
package com.ralnotra.sdk.connectors.middleware.model;

/**
 * A point of distribution of a store (its integer value, see PointOfDistribution) at one of the store's locations.
 */
public class MWPointOfDistributionItem implements java.io.Serializable {

    public int pod;
    public int locationId;
}
