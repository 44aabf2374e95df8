package com.elrotia.mall.model

import android.os.Parcelable
import com.elrotia.reward.model.Label
import kotlinx.android.parcel.Parcelize

/**
 * @Description 商品详情
 */
@Parcelize
data class MallDetailOutput(
    var activityList: List<Activity>?,
    var defaultSkuName: String?,
    var defaultSkuId: Long?,
    var detail: String?,
    var instruction: String?,
    var productType: String?,
    var introduction: String?,
    var labels: List<Label>?,
    var operations: List<Operation>?,
    var linePrice: String?,
    var medias: List<Media>?,
    var multiSku: Boolean?,
    var canShare: Boolean?,
    var name: String?,
    var note: String?,
    var price: String?,
    // 优惠券
    var promotion: Promotion?,
    var rightInfo: String?,
    var selling: String?,
    // 是否显示加车按钮
    var showAddCart: Boolean?,
    // 是否可参与优惠券活动
    var promotable: Boolean?,
    var omjFlag: Boolean?,
    var showRightDetail: Boolean?,
    var skuCount: Int?,
    var specShorts: List<SpecShort>?,
    var spuId: Long?,
    var status: Int?,
    var statusDesc: String?,
    var since: String?,
    var backgroundImage: String?,
    var noteTitle: String?,
    var pointsIcon: String?,
    var memberImage: String?,
    var shopId: Int?,
    var points: String?,
    var hottingIcon: String?,
    var delivery: String?,
    var boxRate: String?,
    var freight: String?,
    var expressType: Int?,
    var shortName:String?,
    var base: Int?,

    var sales: String? = "",
    var flash: Int?,// 是否是闪购 1是闪购 0不是
    var downDesc: String?,
    var pointShowName: String?,
    var buyType: String? = "", // PRICE 现价购、 POINT 积分购
    var giftMsg: String? = "",
    var giftBackgroundImg: String? = "",
    var giftIntroImg: String? = "",
    //活动描述
    var activityDesc: String? = "",
    // 活动图标
    var activityIcon: String? = "",
    var spuShowIcon : String? = "",
    var alertDetail: AlertDetail? = null

) : Parcelable
