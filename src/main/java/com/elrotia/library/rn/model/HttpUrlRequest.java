/*
 * Holds a request's type, url, and untyped header and body data, all set directly.
 */
package com.elrotia.library.rn.model;

public class HttpUrlRequest {
    // outer host type
    public String type;
    public String url;
    public Object header;
    public Object data;
}
