/*
 * Mutable GPS status event record: device, city, network type and coordinates, with reGeo null
 * until it is set.
 */
package com.elrotia.appcatch.appEvent

class GPSStatusEventInfo: BaseAppEventInfo {

    var androidId: String? = ""

    var city: String? = ""

    var netWorkType: String? = ""

    var id: String? = ""

    var latitude = 0.0

    var longitude = 0.0

    var LBS: String? = "G"

    var reGeo: Boolean? = null
}
