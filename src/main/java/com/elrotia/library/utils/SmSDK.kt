/*
 * Exposes a single device-id getter, which always yields null here, so every caller must handle a
 * missing id.
 */
package com.elrotia.library.utils

/**
 * The anti-fraud SDK's device id. The SDK (a device-risk service) is not part of this build, so no id
 * is known and requests go without the "d" header.
 */
object SmSDK {

    fun getSmDeviceId(): String? = null
}
