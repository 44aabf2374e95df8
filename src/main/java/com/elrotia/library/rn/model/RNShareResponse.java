/*
 * Boxed success flag, which can therefore be null, plus an untyped share result.
 */
package com.elrotia.library.rn.model;

public class RNShareResponse {
    public Boolean success;
    public Object shareResult;
}
