/*
 * Stand-in for the map vendor's map SDK (the map renderer and its tile service are not rebuilt): only
 * the members the older generation calls. The map view draws a plain background with each marker as a
 * dot and its title, placed around the camera's centre at the camera's zoom.
 */
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions mOptions;
    private final Runnable mOnRemove;
    private boolean mInfoWindowShown;

    public Marker(MarkerOptions options, Runnable onRemove) {
        mOptions = options;
        mOnRemove = onRemove;
    }

    public LatLng getPosition() {
        return mOptions.position;
    }

    public String getTitle() {
        return mOptions.title;
    }

    public String getSnippet() {
        return mOptions.snippet;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public void remove() {
        mOnRemove.run();
    }
}
