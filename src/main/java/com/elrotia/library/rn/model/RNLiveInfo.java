/*
 * Pairs a URL with a display name as a simple payload.
 */
package com.elrotia.library.rn.model;

public class RNLiveInfo {
    public String url;
    public String name;
}
