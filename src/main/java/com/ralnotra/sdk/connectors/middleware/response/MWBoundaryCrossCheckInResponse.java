/*
 * A single public field that the answer's statusCode is read into.
 */
package com.ralnotra.sdk.connectors.middleware.response;

/**
 * The answer to a customer's arrival at the store's boundary: the HTTP-like status (200 when taken).
 */
public class MWBoundaryCrossCheckInResponse {

    public int statusCode;
}
