/*
 * Stand-in for the map vendor's map SDK (the map renderer and its tile service are not rebuilt): only
 * the members the older generation calls. The map view draws a plain background with each marker as a
 * dot and its title, placed around the camera's centre at the camera's zoom.
 */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

/** The map view the restaurant search's map inflates; drawn like the texture view. */
public class MapView extends TextureMapView {

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
