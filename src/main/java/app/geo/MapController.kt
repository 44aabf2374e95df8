/*
 * Defines the map operations that MapManager forwards: adding and removing markers, moving the
 * camera, route search, feature toggles, state saving and lifecycle hooks, so callers work through
 * one contract.
 */
package app.geo

import android.os.Bundle
import android.view.View

interface MapController {
    /**
     * Both addMarker forms return an Int id, which is the handle that removeMarker and
     * hideInfoWindow take.
     */
    fun addMarker(point: MapManager.GeoPoint, iconId: Int): Int
    fun addMarker(point: MapManager.GeoPoint, view: View): Int
    fun hideInfoWindow(markerId: Int)
    fun saveState(bundle: Bundle?)
    fun moveCamera(point: MapManager.GeoPoint, zoom: Float)
    fun moveCamera(southwest: MapManager.GeoPoint, northeast: MapManager.GeoPoint, padding: Int)
    fun startSearchRoute(
        fromPoint: MapManager.GeoPoint,
        endPoint: MapManager.GeoPoint,
        routeType: Int,
        factor: Float,
        callback: MapManager.RouteCallback?
    )

    fun removeMarker(markerId: Int)
    fun onCreate(bundle: Bundle?)
    fun getMapView(): View?
    fun onDestroy()
    fun onPause()
    fun onResume()
    fun onStart()
    fun onStop()
    fun setAllGesturesEnabled(enabled: Boolean)
    fun setScaleViewEnabled(enabled: Boolean)
    fun setScrollGesturesEnabled(enabled: Boolean)
    fun setTrafficEnabled(enabled: Boolean)
    fun setZoomControlsEnabled(enabled: Boolean)
    fun setZoomGesturesEnabled(enabled: Boolean)
}
