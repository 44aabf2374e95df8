/*
 * Passes the result of a location request to ParadisePresenter.setLocation, which stores the city
 * and coordinates and re-sends the banner and recommendation requests.
 */
package app.auction

import app.location.LocationCallback
import com.elrotia.library.location.LocationModel

class LocationFinishCallback(private val presenter: ParadisePresenter) : LocationCallback {
    override fun onLocationFinished(success: Boolean, locationModel: LocationModel?) {
        if (success) {
            presenter.view?.showLoadingDialog("")
            // Only the success path shows the loading dialog here. setLocation(null) stores empty
            // city and coordinate values.
            presenter.setLocation(locationModel?.cityCode, locationModel?.city, locationModel?.latitude, locationModel?.longitude)
        } else {
            presenter.setLocation(null)
        }
    }

    override fun onLocationFirstFail() {

    }
}
