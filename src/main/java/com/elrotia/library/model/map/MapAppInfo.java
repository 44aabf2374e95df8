/*
 * Plain holder pairing a map app's package name with its display name.
 */
package com.elrotia.library.model.map;

public class MapAppInfo {
    public String mapPackage;         //地图包名
    public String name;                 //地图名字
}
