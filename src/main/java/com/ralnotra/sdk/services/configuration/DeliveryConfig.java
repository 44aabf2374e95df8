/*
 * Holds the delivery module's configuration, which maps each payment method to the tender type the
 * store expects.
 */
package com.ralnotra.sdk.services.configuration;

import com.ralnotra.sdk.modules.models.ExpectedTenderType;

import java.util.List;

/**
 * The delivery module's settings ("modules.Delivery" of the API configuration): the tender type
 * that the store expects for each payment method.
 */
public class DeliveryConfig {
    public List<ExpectedTenderType> expectedTenderTypes;
}
