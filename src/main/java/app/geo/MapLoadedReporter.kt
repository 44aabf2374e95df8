/*
 * Once the map reports loaded, saves a "mapViewStartLoad" event stamped with the current time,
 * with LBS set to "T" and isRn false, as JSON.
 */
package app.geo

import com.elrotia.appcatch.AppInfoOperateProvider
import com.elrotia.appcatch.appEvent.MapViewEventInfo
import com.tencent.tencentmap.mapsdk.maps.TencentMap

object MapLoadedReporter : TencentMap.OnMapLoadedCallback {
    override fun onMapLoaded() {
        val info = MapViewEventInfo()
        info.LBS = "T"
        info.isRn = false
        AppInfoOperateProvider.getInstance().saveEventInfo("mapViewStartLoad", System.currentTimeMillis(), info.getJsonString(info))
    }
}
