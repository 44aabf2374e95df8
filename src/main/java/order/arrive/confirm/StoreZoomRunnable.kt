/*
 * Deferred camera move that frames a start point and an end point on the dialog's map; the dialog
 * posts it after starting a route.
 */
package order.arrive.confirm

import app.geo.MapManager

class StoreZoomRunnable(private val dialog: MapLocationDialog,
                               private val startPoint: MapManager.GeoPoint,
                               private val endPoint: MapManager.GeoPoint) : Runnable {

    override fun run() {
        dialog.mapView.moveCamera(startPoint, endPoint, 120)
    }
}
