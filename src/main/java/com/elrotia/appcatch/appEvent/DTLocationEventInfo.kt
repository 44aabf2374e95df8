/*
 * A mutable holder whose fields all start with defaults, so it can be built empty. Only time may
 * be null.
 */
package com.elrotia.appcatch.appEvent

/**
 * A location sent while an order waits for pickup: the order, where and when, and the expected
 * arrival time reported with it.
 */
class DTLocationEventInfo : BaseAppEventInfo {
    var orderId: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var time: String? = ""
    var distanceTime: Int = 0
}
