/*
 * Handles the location permission result. When permission is granted and GPS is on, it starts a
 * high-accuracy location request; otherwise the presenter loads its data with no location.
 */
package app.auction

import app.location.AppLocationManager
import app.location.LocationPriority
import app.permission.LocationPermissionHelper
import com.elrotia.library.utils.AppSystemUtil

class LocationPermissionCallback(private val presenter: ParadisePresenter) : LocationPermissionHelper.LocationPermissionCallback {
    override fun onLocationPermission(granted: Boolean?) {
        // A null result counts as a denial.
        if (granted == true) {
            if (AppSystemUtil.isGPSOpen(presenter.context)) {
                val locationCallback = LocationFinishCallback(presenter)
                // The callback is registered before requestLocation so that it receives the
                // result. If gpsLocator is null, no callback is added.
                AppLocationManager.getInstance().gpsLocator?.addCallback(locationCallback, true)
                AppLocationManager.getInstance().requestLocation(LocationPriority.HIGH_ACCURACY)
            } else {
                presenter.setLocation(null)
            }
        } else {
            presenter.setLocation(null)
        }
    }
}
