/*
 * Generic response with two code fields, errorCode and code, two text fields, message and msg,
 * plus untyped data.
 */
package com.elrotia.library.rn.model;

public class RNResponse {
    public int errorCode;
    public boolean success;
    public Object data;
    public String message;
    public String msg;
    public int code;
}
