package com.ralnotra.sdk.sso.model;

/**
 * The loyalty backend's answer to taking a deal into the member's account (its status).
 */
public class OfferAssociateResponse extends CustomerDataResponse<Object> {
}
