/*
 * One string key and value pair for storage requests.
 */
package com.elrotia.library.rn.model;

public class RNStorageInfo {
    public  String key;
    public  String value;
}
