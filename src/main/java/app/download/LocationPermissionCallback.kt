/*
 * Passes a location permission result on to the owner: granted moves on to
 * checkBackgroundPermission with the stored activity, while denied or null only logs an error
 * under the owner's tag.
 */
package app.download

import android.app.Activity
import app.permission.LocationPermissionHelper
import com.elrotia.library.utils.LogUtil

class LocationPermissionCallback(private val owner: OrderDTUploadManager, private val activity: Activity?) :
    LocationPermissionHelper.LocationPermissionCallback {
    override fun onLocationPermission(granted: Boolean?) {
        if (granted == true) {
            owner.checkBackgroundPermission(activity)
        } else {
            LogUtil.e(owner.tag, "startUploadLocation: location denied")
        }
    }
}
