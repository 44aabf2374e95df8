/*
 * Holds one lazily built LocationController that forwards calls to two locators created from the
 * application context of the top activity at that moment.
 */
package app.location

import android.content.Context
import com.elrotia.library.common.McdLifecycleCallback

/**
 * Facade that sends nearly every call to gpsLocator; only the timed request with a callback goes
 * to networkLocator, and stopping stops both.
 */
class AppLocationManager private constructor() : LocationController {
    var context: Context? = McdLifecycleCallback.getInstance().topActivity.applicationContext
    var gpsLocator: LocationController? = BaseLocationController(context)
    var networkLocator: LocationController? = TencentLocator(context)

    override fun setPrivacyAgreed(agreed: Boolean) {
        gpsLocator?.setPrivacyAgreed(agreed)
    }

    override fun isPrivacyAgreed(): Boolean {
        // With no gpsLocator, privacy agreement reads as false.
        return gpsLocator?.isPrivacyAgreed() ?: false
    }

    override fun addCallback(callback: LocationCallback?): Int {
        // The callback id comes from gpsLocator; -1 is returned when that locator is null.
        return gpsLocator?.addCallback(callback) ?: -1
    }

    override fun addCallback(callback: LocationCallback?, absoluteCallback: Boolean): Int {
        return gpsLocator?.addCallback(callback, absoluteCallback) ?: -1
    }

    override fun removeCallback(callbackId: Int) {
        gpsLocator?.removeCallback(callbackId)
    }

    override fun requestLocation(priority: LocationPriority?, forceUpdate: Boolean) {
        gpsLocator?.requestLocation(priority, forceUpdate)
    }

    override fun requestLocation(priority: LocationPriority?, timeoutMs: Long?, callback: LocationCallback?) {
        // This is the overload OrderDTUploadManager calls, so its fixes come from networkLocator.
        networkLocator?.requestLocation(priority, timeoutMs, callback)
    }

    override fun requestLocation(priority: LocationPriority?) {
        gpsLocator?.requestLocation(priority)
    }

    override fun stopUpdates() {
        // Both locators are stopped, whereas OrderDTUploadManager stops only networkLocator
        // directly.
        gpsLocator?.stopUpdates()
        networkLocator?.stopUpdates()
    }

    override fun searchNearbyPois(center: String?, latMinus: Double, latPlus: Double, lonPlus: Int) {
        gpsLocator?.searchNearbyPois(center, latMinus, latPlus, lonPlus)
    }

    companion object {
        /**
         * The instance is created under a lock on the first getInstance call, so the constructor
         * runs once and reads the top activity only then.
         */
        private val holder: AppLocationManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppLocationManager()
        }

        @JvmStatic
        fun getInstance(): AppLocationManager = holder
    }
}
