package app.auction

import app.location.LocationManager2
import app.location.LocationPriority
import app.permission.LocationPermissionHelper
import com.elrotia.library.utils.AppSystemUtil

class LocationPermissionCallback(private val presenter: ParadisePresenter) : LocationPermissionHelper.LocationPermissionCallback {
    override fun onLocationPermission(granted: Boolean?) {
        if (granted == true) {
            if (AppSystemUtil.isGPSOpen(presenter.context)) {
                val locationCallback = LocationFinishCallback(presenter)
                LocationManager2.getInstance().gpsLocator?.addCallback(locationCallback, true)
                LocationManager2.getInstance().requestLocation(LocationPriority.HIGH_ACCURACY)
            } else {
                presenter.setLocation(null)
            }
        } else {
            presenter.setLocation(null)
        }
    }
}
