/*
 * URL payload; needRemoveCount starts at -1 and needRemoveSelf at false until set.
 */
package com.elrotia.library.rn.model;

public class UrlRequest {
    public String url;
    public int needRemoveCount = -1;
    public boolean needRemoveSelf;
}
