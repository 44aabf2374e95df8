package app.geo

import android.view.View
import com.elrotia.library.map.TextureTMapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap

/**
 * Assumes the view's second child is the one to hide; if there is none, nothing happens.
 */
class MapLoadedHider(val mapView: TextureTMapView) : TencentMap.OnMapLoadedCallback {
    override fun onMapLoaded() {
        // hide the map view's second child once the map has loaded
        mapView.getChildAt(1)?.visibility = View.GONE
    }
}
