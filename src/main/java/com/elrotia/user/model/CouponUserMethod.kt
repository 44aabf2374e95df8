package com.elrotia.user.model

/**
 * 子优选
 * @property iconResource Int?          图标
 * @property typeNameRes Int?           名称
 * @property beType Int?                优选编码
 * @property showLabel Boolean?         是否显示标签
 */
class CouponUserMethod(
    var iconResource: Int? = -1, var typeNameRes: Int? = -1, var beType: Int? = 1, var method: CouponMethod? = null, var showLabel: Boolean? = false
)
