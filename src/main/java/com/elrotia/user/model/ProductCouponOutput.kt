/*
 * Groups coupon tabs, each a name with its coupon list, and the coupon-collection entry data; the
 * constants give codes 0, 1 and 2 for claiming all, one or a chosen set.
 */
package com.elrotia.user.model

import java.util.ArrayList

class ProductCouponOutput {

    companion object {
        //全部领取
        const val COUPON_GET_TYPE_GET_ALL = 0
        //领取其中一张
        const val COUPON_GET_TYPE_GET_SINGLE = 1
        //选择领取
        const val COUPON_GET_TYPE_GET_MULTIPLE = 2
    }
    //优惠券信息
    var couponTabList:ArrayList<UserCouponListInfo>? = null
    //领券入口数据
    var receiveModule: CollectCouponListInfo? = null

    inner class UserCouponListInfo{
        var tabName:String? = null
        var coupons: List<CategoryCouponList.CouponMapModel>? = null

    }
}
