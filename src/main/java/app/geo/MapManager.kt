/*
 * Wraps a TencentMapView behind the MapController interface and forwards every call to it. Each
 * forwarded call except getMapView sits in its own try/catch that prints the stack trace, and all
 * but saveState also log a warning under tag, so a failing map never throws into the caller.
 * Lifecycle hooks are passed through as called; the class keeps no state beyond mapView and does
 * not check call order.
 */
package app.geo

import android.content.Context
import android.os.Bundle
import android.view.View
import com.elrotia.library.map.TencentMapView
import com.elrotia.library.utils.LogUtil

/**
 * context is handed to the TencentMapView at construction and may be null; MapManager itself does
 * not read it again.
 */
class MapManager(val context: Context?) : MapController {
    val tag = "MapManagerView"
    /**
     * Created eagerly at construction; since it is a nullable var, each method null-checks it, and
     * a null mapView turns every call into a no-op, with addMarker returning -1 and getMapView
     * returning null.
     */
    var mapView: MapController? = TencentMapView(context)

    /**
     * Unlike the other wrappers, a failure here is only printed, with no LogUtil warning.
     */
    override fun saveState(bundle: Bundle?) {
        try {
            mapView?.saveState(bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        try {
            mapView?.onCreate(bundle)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: onCreate")
        }
    }


    /**
     * Not wrapped in try/catch, so an exception from the view reaches the caller.
     */
    override fun getMapView(): View? {
        return mapView?.getMapView()
    }

    override fun onDestroy() {
        try {
            mapView?.onDestroy()
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: onDestroy")
        }
    }

    override fun onPause() {
        try {
            mapView?.onPause()
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: onPause")
        }
    }

    override fun onResume() {
        try {
            mapView?.onResume()
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: onResume")
        }
    }

    override fun onStart() {
        try {
            mapView?.onStart()
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: onStart")
        }
    }

    override fun onStop() {
        try {
            mapView?.onStop()
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: onStop")
        }
    }

    override fun setAllGesturesEnabled(enabled: Boolean) {
        try {
            mapView?.setAllGesturesEnabled(enabled)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: setAllGesturesEnabled")
        }
    }

    override fun setScaleViewEnabled(enabled: Boolean) {
        try {
            mapView?.setScaleViewEnabled(enabled)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: setScaleViewEnabled")
        }
    }

    override fun setScrollGesturesEnabled(enabled: Boolean) {
        try {
            mapView?.setScrollGesturesEnabled(enabled)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: setScrollGesturesEnabled")
        }
    }

    override fun setTrafficEnabled(enabled: Boolean) {
        try {
            mapView?.setTrafficEnabled(enabled)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: setTrafficEnabled")
        }
    }

    override fun setZoomControlsEnabled(enabled: Boolean) {
        try {
            mapView?.setZoomControlsEnabled(enabled)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: setZoomControlsEnabled")
        }
    }

    override fun setZoomGesturesEnabled(enabled: Boolean) {
        try {
            mapView?.setZoomGesturesEnabled(enabled)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: setZoomGesturesEnabled")
        }
    }

    override fun moveCamera(point: GeoPoint, zoom: Float) {
        try {
            mapView?.moveCamera(point, zoom)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: moveCamera")
        }
    }

    override fun removeMarker(markerId: Int) {
        try {
            mapView?.removeMarker(markerId)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: removeMarker")
        }
    }

    override fun moveCamera(southwest: GeoPoint, northeast: GeoPoint, padding: Int) {
        try {
            mapView?.moveCamera(southwest, northeast, padding)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: moveCamera")
        }
    }

    /**
     * markerId starts at -1 and stays there when mapView is null or addMarker throws, so -1 means
     * no marker was added.
     */
    override fun addMarker(point: GeoPoint, iconId: Int): Int {
        var markerId = -1
        try {
            if (mapView != null){
                markerId = mapView!!.addMarker(point, iconId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: addMarker")
        }
        return markerId
    }

    /**
     * Same -1 fallback as the icon form, for a marker drawn from a View.
     */
    override fun addMarker(point: GeoPoint, view: View): Int {
        var markerId = -1
        try {
            if (mapView != null){
                markerId = mapView!!.addMarker(point, view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: addMarker")
        }
        return markerId
    }

    override fun hideInfoWindow(markerId: Int) {
        try {
            mapView?.hideInfoWindow(markerId)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: hideInfoWindow")
        }
    }

    /**
     * The RouteCallback is passed through untouched; any result reaches the caller only through
     * the view's implementation, never from this wrapper.
     */
    override fun startSearchRoute(
        fromPoint: GeoPoint,
        endPoint: GeoPoint,
        routeType: Int,
        factor: Float,
        callback: RouteCallback?
    ) {
        try {
            mapView?.startSearchRoute(fromPoint, endPoint, routeType, factor, callback)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.w(tag, "error: startSearchRoute")
        }
    }

    /**
     * Plain latitude and longitude pair used for every position crossing the MapController
     * interface; values are stored as given, with no range check.
     */
    class GeoPoint(val latitude: Double, val longitude: Double)

    interface MapListener

    /**
     * Declares no members, so it only types the callback slot of startSearchRoute.
     */
    interface RouteCallback

}
