/*
 * Holds one store's details (address, location, images, theme, tags, hours, delivery timing and
 * status flags) as mutable properties that any caller can set and read. The class is Serializable,
 * so every nested field type must be Serializable as well. isShowPin derives its result from
 * pinBeType alone. The nested Chanel class carries channel and type pairs for the channels list.
 */
package com.elrotia.library.model.store

import com.elrotia.library.rn.model.RNSaveAddressInfo
import java.io.Serializable

class StoreInfoOutput : Serializable {

    var actionName: String? = null
    var address: String? = null
    var announcementInfo: AnnouncementInfo? = null
    var bannerImages: List<String>? = null
    var channels: ArrayList<Chanel>? = null
    var cityCode: String? = null
    var cityName: String? = null
    var code: String? = null
    var date: String? = null
    var dayparts: ArrayList<DayPartInfo>? = null
    var deliveryFeeCode: String? = null
    var distance: Int? = null
    var distanceText: String? = null
    var durationText: ArrayList<DurationTextInfo>? = null
    var imageBase64String: String? = null
    var imageUrl: String? = null
    /**
     * Unlike most fields here, isActive is non-nullable and starts as false.
     */
    var isActive: Boolean = false
    var isDt: Boolean? = null
    var localCityCode: String? = null
    var mainPic: String? = null
    var name: String? = null
    var needPop: Boolean? = null
    var notificationName: String? = null
    var path: String? = null
    var pinBeType: Int? = null
    var popText: String? = null
    var recommendAddress: RNSaveAddressInfo? = null
    var shortName: String? = null
    var storeCode: String? = null
    var storeFrontPic: String? = null
    var tags: ArrayList<StoreTag>? = null
    var telephone: String? = null
    var themeBgImageUrl: String? = null
    var themeImageUrl: String? = null
    var themeJumpUrl: String? = null
    var themeLogo: String? = null
    var themeType: Int? = null
    var thumbUrl: String? = null
    var time: String? = null
    var tips: String? = null
    var title: String? = null
    var url: String? = null
    var userName: String? = null
    /**
     * From here on, fields default to empty strings, 0, 0.0 or true instead of null, so an unset
     * field reads as that value; for example, latitude reads 0.0.
     */
    var beCode: String? = ""
    var duration: Int? = 0
    var estimatedDeliveryTime: String? = ""   //预计送达时间
    var deliveryTime: String? = ""
    var latitude: Double? = 0.0
    var longitude: Double? = 0.0
    var limitedType: Int? = 0   //是否限时特供      1：是
    var businessStatus: Int? = 0
    var onlineBusinessStatus: Boolean? = true
    var startTime: String? = ""
    var endTime: String? = ""
    var datetime: String? = ""

    /**
     * The type is inferred from the initializer as a non-null Int, so orderType can never hold
     * null and starts at 1.
     */
    var orderType = 1

    var mLat: Double? = 0.0
    var mLng: Double? = 0.0
    var isReservation: Int? = 0   //是否预约取餐   1：是  0：否
    var estimateDeliveryTimeText: String? = ""


    /**
     * Any non-null pinBeType returns true, including 0; only null hides the pin.
     */
    fun isShowPin(): Boolean {
        return pinBeType != null
    }


    /**
     * Chanel must stay Serializable because channels is a field of a Serializable class;
     * otherwise, serializing a store whose channels list is set would throw
     * NotSerializableException.
     */
    class Chanel : Serializable {
        var channel: Int? = 0
        var type: Int? = 0
    }

}
