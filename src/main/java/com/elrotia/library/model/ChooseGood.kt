package com.elrotia.library.model

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

/**
 * Every field is nullable and has no default, so each one must be passed when building an
 * instance, even as null.
 */
@Parcelize
data class ChooseGood (
    // 商品ID
    var skuId: Long?,
    // 商品id
    var spuId: Long?,
    // 数量
    var count: Int?,
    // 价格
    var price: String?,
    // 原价
    var oriPriceText: String?,
    // 显示的价格文本
    var priceText: String?,
    // 商品名
    var spuName: String?,
    // 规格名
    var skuName: String?,
    // 图片
    var skuImage: String?,
    // 标签
    var label: String?,
    // 字体颜色
    var labelColor: String?,
    // 背景颜色
    var labelBgColor: String?,

    var check: Int?,
    // 销售状态
    var selling: String?,
) : Parcelable
