package com.elrotia.product.model.detail

import java.io.Serializable

//权益订单
class RightProducts: Serializable {
    /**
     * Codes per the comment: 5 is instant discount, 9 is a named product, 10 is an upgrade coupon.
     */
    var rightType: Int? = null  //权益类型 5立减 9指定商品 10升级券
    var products: MutableList<RightProduct>? = null //权益商品
    var bgImg: String? = null  //背景图片
    var buttonImg: String? = null  //按钮图片
    var buttonCheckedImg: String? = null  //选中按钮图片
    var coupons: MutableList<CouponInfo>? = null  //优惠券列表
    var withOrder: Boolean? = null
}
