/*
 * Map view event record holding an isRn flag, null until set, and an LBS string defaulting to "G".
 */
package com.elrotia.appcatch.appEvent

class MapViewEventInfo: BaseAppEventInfo {

    var isRn: Boolean? = null

    var LBS: String? = "G"
}
