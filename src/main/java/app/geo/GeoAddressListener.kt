/*
 * Turns a reverse-geocoding response into a list of MapUtils.AddressInfo and hands it to the
 * AddressCallback. A failed request, a response that is not a Geo2AddressResultObject, or one
 * without POIs gives the callback null. A response whose POIs are all in
 * MapUtils.poiCategoryFilter gives an empty list instead.
 */
package app.geo

import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject

class GeoAddressListener(private val callback: MapUtils.AddressCallback?) : HttpResponseListener {
    override fun onFailure(i: Int, s: String?, throwable: Throwable?) {
        callback?.getAddressInfoList(null)
    }

    override fun onSuccess(i: Int, baseObject: Any?) {
        if (baseObject is BaseObject?) {
            if (baseObject is Geo2AddressResultObject) {
                baseObject.let {
                    if (it?.result != null && !it.result?.pois.isNullOrEmpty()) {
                        val addressInfoList: ArrayList<MapUtils.AddressInfo> = ArrayList()
                        it.result?.pois?.forEach { poi ->
                            run {
                                // return@forEach acts as continue: a filtered POI is skipped and
                                // the loop goes on with the rest.
                                if (MapUtils.poiCategoryFilter.contains(poi?.category)) {
                                    return@forEach
                                }
                                val info = MapUtils.AddressInfo()
                                info.poiId = poi.id
                                info.title = poi.title
                                info.address = poi.address
                                // City code and city come from the result's shared ad_info, so
                                // every entry from one response carries the same values.
                                info.cityCode = it.result.ad_info.city_code
                                info.city = it.result.ad_info.city
                                info.latitude = poi.latLng.latitude
                                info.longitude = poi.latLng.longitude
                                addressInfoList.add(info)
                            }
                        }
                        // The list keeps the response's POI order minus filtered ones; three POIs
                        // with one filtered category give a list of two.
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
