/*
 * Records a location request's exception text, integer network type and reGeo flag, each empty or
 * null until set.
 */
package com.elrotia.appcatch.appEvent

class LocationReqEventInfo: BaseAppEventInfo {

    var exception: String? = ""

    var netType: Int? = null

    var reGeo: Boolean? = null

    companion object
}
