/*
 * Mutable record of an order whose store city may differ from the user's city. It carries both
 * city codes and names, the store, the delivery address, and the order, coupon, card and member
 * identifiers, each defaulting to an empty string. The companion holds string constants for order
 * types that can be assigned to orderTypeName.
 */
package com.elrotia.appcatch.appEvent

/**
 * @Desc: 异城点餐
 */

class OrderDiffCityEventInfo : BaseAppEventInfo {

    /**
     * 订单类型
     */
    var orderTypeName: String? = ""

    /**
     * 用户所在地code
     */
    var userCityCode: String? = ""

    /**
     * 用户所在地名称
     */
    var userCityName: String? = ""

    /**
     * 门店名字
     */
    var storeName: String? = ""

    /**
     * 门店cityCode
     */
    var storeCityCode: String? = ""

    /**
     * 门店city名字
     */
    var storeCityName: String? = ""

    /**
     * 配送地址
     */
    var deliveryAddress: String? = ""

    /**
     * 订单号码
     */
    var orderId: String? = ""

    /**
     * 优惠券名称
     */
    var couponName: String? = ""

    /**
     * 卡券名称
     */
    var cardName: String? = ""

    /**
     * 会员id
     */
    var meddyId: String? = ""

    /**
     * The values are case-sensitive exactly as written, for example "KiosK" and "McCafe". Each
     * combined type joins two base values with an underscore, as in "Group_MDS" from "Group" and
     * "MDS".
     */
    companion object {

        /**
         * 自取
         */
        const val TYPE_PICK_UP = "pickup"

        const val TYPE_GROUP = "Group"

        /**
         * KIOSK
         */
        const val TYPE_KIOSK = "KiosK"

        const val TYPE_MDS = "MDS"

        /**
         * MCCAFE
         */
        const val TYPE_MC_CAFE = "McCafe"

        /**
         * This is a literal equal to TYPE_GROUP, an underscore and TYPE_MDS, so changing either
         * base value does not change it.
         */
        const val TYPE_GROUP_MDS = "Group_MDS"

        /**
         * MCCAFE MDS
         */
        const val TYPE_MC_CAFE_MDS = "McCafe_MDS"
    }
}
