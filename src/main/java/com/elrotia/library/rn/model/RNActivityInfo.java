/*
 * Describes a page by path and route; is_rn starts false until a caller sets it.
 */
package com.elrotia.library.rn.model;

public class RNActivityInfo {
    public String path;
    public String route;
    public boolean is_rn = false;
}
