/*
 * Runnable that, when run, moves the fragment's map camera using the stored start and end points,
 * so the move can be scheduled to happen later.
 */
package app.store.dialog

import app.geo.MapManager
import com.elrotia.product.widget.dialog.MapLocationDialogFragment

class MapRouteRunnable(
    private val fragment: MapLocationDialogFragment,
    private val startPoint: MapManager.GeoPoint,
    private val endPoint: MapManager.GeoPoint
) : Runnable {
    override fun run() {
        fragment.mapView.moveCamera(
            startPoint, endPoint, 120
        )
    }
}
