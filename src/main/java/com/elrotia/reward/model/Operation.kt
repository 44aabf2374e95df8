package com.elrotia.reward.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * code 0: button，1: button + 文字, 2 : 文字, 3 : icon，4: icon + 文字
 * name：按钮文案
 * color：颜色,nolmal 普通按钮， disable 不可点；
 * scene：场景,order（订单中心），my（我的优惠），checkout（结算页）, product（商品详情）；
 * tips：滚动文字规则，全部内容
 * click：点击事件,1 展示弹窗，0 跳转到当前app已启用的小程序页面
 **/
@Parcelize
data class Operation (
    var click: Int?,
    var code: Int?,
    var name: String?,
    var color: String?,
    var scene: String?,
    var tips: String?
): Parcelable
