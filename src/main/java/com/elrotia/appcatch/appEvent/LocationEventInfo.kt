/*
 * Mutable location event record with the same fields as the GPS status event, plus accuracy, an
 * exception text and an integer netType. reGeo starts as false here rather than null.
 */
package com.elrotia.appcatch.appEvent

class LocationEventInfo: BaseAppEventInfo {

    var androidId: String? = ""

    var city: String? = ""

    var netWorkType: String? = ""

    var id: String? = ""

    var latitude = 0.0

    var longitude = 0.0

    var LBS: String? = "G"

    var reGeo: Boolean? = false

    var accuracy: Float? = null

    var exception: String? = ""

    var netType: Int? = null
}
