/*
 * Groups an image URL with a type string and a store code.
 */
package com.elrotia.library.rn.model;

public class RNImageInfo {
    public String imageUrl;
    public String type;
    public String storeCode;
}
