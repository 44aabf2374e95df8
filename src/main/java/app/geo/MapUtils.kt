/*
 * Collects the app's location helpers: straight-line distance by the haversine formula or the
 * Tencent location SDK, a distance-to-zoom table, and asynchronous driving-time and place searches
 * through TencentSearch. The SDK calls run only when AppConfig.scanType is 1; otherwise they
 * answer at once with 0.0, -1f or null. Search results reach callers through DurationCallback or
 * AddressCallback via the listener classes, and each search replaces the shared searchService.
 */
package app.geo

import android.content.Context
import app.api.AppConfig
import com.elrotia.library.utils.LogUtil
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.DrivingParam
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.param.RoutePlanningParam
import com.tencent.lbssearch.`object`.param.SearchParam
import com.tencent.map.geolocation.TencentLocationUtils
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

object MapUtils {

    /**
     * Overwritten with a new TencentSearch on every queryDrivingDuration or searchPlaces call; it
     * stays null until the first search.
     */
    var searchService: TencentSearch? = null
    /**
     * POI category labels dropped by GeoAddressListener and PoiSearchListener; matching is exact
     * on the whole category string, so a subcategory not listed here passes.
     */
    var poiCategoryFilter: java.util.ArrayList<String> = arrayListOf(
        "地名地址:道路名", "地名地址:行政地名", "地名地址:自然地名", "地名地址:自然地名:山",
        "地名地址:自然地名:岛屿", "地名地址:自然地名:河流", "地名地址:自然地名:海湾海峡",
        "地名地址:自然地名:湖泊", "地名地址:自然地名:其它自然地名"
    )

    /**
     * Haversine great-circle distance in whole meters on a sphere of radius 6371000 m. Example:
     * (0,0) to (1,0) gives c ≈ 0.0174533 rad, so about 111195 m.
     */
    fun haversineDistance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Long {
        val R = 6371000 // 地球半径（单位：米）
        val lat1Rad = Math.toRadians(lat1)
        val lng1Rad = Math.toRadians(lng1)
        val lat2Rad = Math.toRadians(lat2)
        val lng2Rad = Math.toRadians(lng2)

        val dLat = lat2Rad - lat1Rad
        val dLng = lng2Rad - lng1Rad

        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(lat1Rad) * cos(lat2Rad) * sin(dLng / 2) * sin(dLng / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))

        try {
            // roundToLong throws when the product is NaN, as with NaN inputs; that case is logged
            // and -1 is returned.
            return (R * c).roundToLong()
        } catch (e: Exception) {
            LogUtil.e("MapUtils", "calculateDistance: $e")
            return -1
        }
    }

    /**
     * get actual distance between two locations in latitude and longitude
     * @param FromLat from location latitude
     * @param FromLng from location longitude
     * @param ToLat to location latitude
     * @param ToLng to location longitude
     * @return actual distance between two locations, unit:m
     */
    fun distanceBetween(FromLat: Double, FromLng: Double, ToLat: Double, ToLng: Double): Double {
        var distance = 0.0
        // Any coordinate exactly 0.0 skips the computation and yields 0.0, as does a scanType
        // other than 1, so 0.0 also means not measured.
        if (FromLat != 0.0 && FromLng != 0.0 && ToLat != 0.0 && ToLng != 0.0) {
            if (AppConfig.scanType == 1) {// scan type，1：enable
                distance = TencentLocationUtils.distanceBetween(FromLat, FromLng, ToLat, ToLng)
            }
        }
        return distance
    }

    // 根据距离返回对应的 zoomLevel
    fun zoomForDistance(distance: Double): Float {
        // Thresholds are inclusive upper bounds in meters: 70 gives 18, 300 gives 15, 2000 gives
        // 13, and anything above 2000, such as 2001, gives 12.
        return when {
            distance <= 70 -> 18f
            distance <= 120 -> 17f
            distance <= 250 -> 16f
            distance <= 500 -> 15f
            distance <= 1000 -> 14f
            distance <= 2000 -> 13f
            else -> 12f
        }
    }

    /**
     * query driving duration
     */
    fun queryDrivingDuration(
        context: Context?,
        FromLat: Double,
        FromLng: Double,
        ToLat: Double,
        ToLng: Double,
        callback: DurationCallback?
    ) {
        if (AppConfig.scanType == 1) {// scan type，1：enable
            val from = LatLng(FromLat, FromLng)
            val to = LatLng(ToLat, ToLng)
            val drivingParam: RoutePlanningParam = DrivingParam().from(from).to(to)
            searchService = TencentSearch(context?.applicationContext)
            val routeListener: HttpResponseListener = RouteResultListener(callback)
            searchService?.getRoutePlan(drivingParam, routeListener)
        } else {
            // With search disabled the callback gets -1f synchronously, the same value
            // RouteResultListener reports on failure.
            callback?.onResult(-1f)
        }
    }

    fun searchPlaces(
        context: Context?, latitude: Double, longitude: Double, poiName: String?, cityName: String?,
        pageIndex: Int, callback: AddressCallback?
    ) {
        if (AppConfig.scanType == 1) {// scan type，1：enable
            searchService = TencentSearch(context)
            // Only strictly positive coordinates use reverse geocoding; a zero or negative
            // latitude or longitude falls through to keyword search by name.
            if (latitude > 0 && longitude > 0) {
                // geo2address
                val latLng = LatLng(latitude, longitude)
                // Requests POIs around the point: 20 per page at the caller's pageIndex, within a
                // 1000 m radius.
                val geoParam = Geo2AddressParam(latLng)
                    .getPoi(true)
                    .setPoiOptions(
                        Geo2AddressParam.PoiOptions()
                            .setPageSize(20)
                            .setPageIndex(pageIndex)
                            .setRadius(1000)
                            .setPolicy(1)
                    )
                val geoResponseListener: HttpResponseListener = GeoAddressListener(callback)
                searchService?.geo2address(geoParam, geoResponseListener)
            } else {
                // poi search
                val location: SearchParam.Region =
                    SearchParam.Region(cityName ?: poiName)
                var searchParam = SearchParam()
                try {
                    // Sets the search's private boundary field by reflection; if that fails, the
                    // stack trace is printed and the search runs without a region.
                    val field = SearchParam::class.java.getDeclaredField("boundary")
                    field.isAccessible = true
                    field[searchParam] = location
                    field.isAccessible = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Keyword prefers poiName while the region prefers cityName, so the two fall back
                // in opposite orders.
                searchParam = searchParam.keyword(poiName ?: cityName).pageSize(20)
                val poiSearchListener: HttpResponseListener = PoiSearchListener(callback)
                searchService?.search(searchParam, poiSearchListener)
            }
        } else {
            callback?.getAddressInfoList(null)
        }
    }

    /**
     * Receives the driving duration from RouteResultListener, or -1f when search is off or the
     * request fails.
     */
    interface DurationCallback {
        fun onResult(result: Float)
    }

    /**
     * Receives POIs, or null when search is off, fails or finds nothing; an empty list means every
     * POI was filtered.
     */
    interface AddressCallback {
        fun getAddressInfoList(result: ArrayList<AddressInfo>?)
    }


    /**
     * One POI as passed to AddressCallback; every field stays null until a listener fills it.
     */
    class AddressInfo {
        var poiId: String? = null
        var title: String? = null
        var address: String? = null
        var cityCode: String? = null
        var city: String? = null
        var latitude: Double? = null
        var longitude: Double? = null
    }


}
