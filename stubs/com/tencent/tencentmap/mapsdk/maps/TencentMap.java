// Stand-in for the map vendor's map SDK (a renderer, not rebuilt): the map object's callback types
// that the app implements.
package com.tencent.tencentmap.mapsdk.maps;

public interface TencentMap {
    interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
