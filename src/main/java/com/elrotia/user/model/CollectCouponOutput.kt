/*
 * Mutable Java-serializable holder for a Boolean flag, one CouponInfo and an ArrayList of them,
 * all unset by default.
 */
package com.elrotia.user.model

import java.io.Serializable
import java.util.ArrayList

class CollectCouponOutput: Serializable {
    var signal: Boolean = false             //  是否领取成功

    var couponInfo: CouponInfo? = null      //  领劵成功后的优惠券信息

    var couponInfoList: ArrayList<CouponInfo>? = null      //  领取成功之后的优惠券列表
}
