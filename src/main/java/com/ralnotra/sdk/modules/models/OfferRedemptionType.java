/*
 * Names the ways a deal's order discount applies; OrderOffer acts only on ABSOLUTE and PERCENT.
 */
package com.ralnotra.sdk.modules.models;

/**
 * How a deal takes its discount off: not at all, as a fixed amount, as a percent, or relative to a
 * price.
 */
public enum OfferRedemptionType {
    OFFER_REDEMPTION_TYPE_UNUSED, OFFER_REDEMPTION_TYPE_ABSOLUTE, OFFER_REDEMPTION_TYPE_PERCENT, OFFER_REDEMPTION_TYPE_RELATIVE
}
