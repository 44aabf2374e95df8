/*
 * Pairs a URL with an order id.
 */
package com.elrotia.library.rn.model;

public class RNUrlRequest {
    public String url;
    public String orderId;
}
