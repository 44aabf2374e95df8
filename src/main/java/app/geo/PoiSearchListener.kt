/*
 * Turns a keyword POI search response into MapUtils.AddressInfo entries for the AddressCallback,
 * in response order. A failure, a response that is not a SearchResultObject, or empty data gives
 * null. Data whose POIs are all in MapUtils.poiCategoryFilter gives an empty list.
 */
package app.geo

import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.result.SearchResultObject

class PoiSearchListener(private val callback: MapUtils.AddressCallback?) : HttpResponseListener {
    override fun onFailure(i: Int, s: String?, throwable: Throwable?) {
        callback?.getAddressInfoList(null)
    }

    override fun onSuccess(i: Int, baseObject: Any?) {
        if (baseObject is BaseObject?) {
            if (baseObject is SearchResultObject) {
                baseObject.let {
                    if (!it.data.isNullOrEmpty()) {
                        val addressInfoList: java.util.ArrayList<MapUtils.AddressInfo> = java.util.ArrayList()
                        it.data?.forEach { poi ->
                            run {
                                // return@forEach acts as continue: a filtered POI is skipped and
                                // the rest are still read.
                                if (MapUtils.poiCategoryFilter.contains(poi?.category)) {
                                    return@forEach
                                }
                                val info = MapUtils.AddressInfo()
                                info.poiId = poi.id
                                info.title = poi.title
                                info.address = poi.address
                                // City code and city are read from each POI's own ad_info, so
                                // entries in one list can name different cities.
                                info.cityCode = poi.ad_info.city_code
                                info.city = poi.ad_info.city
                                info.latitude = poi.latLng.latitude
                                info.longitude = poi.latLng.longitude
                                addressInfoList.add(info)
                            }
                        }
                        // Sent even when empty, so an empty list means results existed but every
                        // one was filtered.
                        callback?.getAddressInfoList(addressInfoList)
                    } else {
                        callback?.getAddressInfoList(null)
                    }
                }
            } else {
                callback?.getAddressInfoList(null)
            }
        } else {
            callback?.getAddressInfoList(null)
        }
    }
}
