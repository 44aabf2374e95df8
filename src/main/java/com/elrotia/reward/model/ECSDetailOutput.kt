/*
 * Holds one product's detail data as a mutable, mostly nullable model that Android can pass
 * between components as a Parcelable.
 */
package com.elrotia.reward.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel read and write code from every constructor property, so Activity,
 * Label, Operation, Media, Promotion and SpecShort must each be parcelable types. The last four
 * properties have defaults, so callers may omit them; isError is the only non-null property and
 * starts false.
 */
@Parcelize
data class ECSDetailOutput (
    var activities: MutableList<Activity>?,
    var defaultSkuName: String?,
    var defaultSkuId: Long?,
    var detail: String?,
    var instruction: String?,
    var productType: String?,
    var introduction: String?,
    var labels: MutableList<Label>?,
    var operations: MutableList<Operation>?,
    var linePrice: String?,
    var medias: MutableList<Media>?,
    var multiSku: Boolean?,
    var canShare: Boolean?,
    var name: String?,
    var note: String?,
    var price: String?,
    var promotion: Promotion?,
    var rightInfo: String?,
    var selling: String?,
    var showAddCart: Boolean?,
    var promotable: Boolean?,
    var showRightDetail: Boolean?,
    var skuCount: Int?,
    var specShorts: MutableList<SpecShort>?,
    var spuId: Long?,
    var status: Int?,
    var statusDesc: String?,
    var since: String?,
    var backgroundImage: String?,
    var noteTitle: String?,
    var pointsIcon: String?,
    var shopId: Int?,
    var points: String?,
    var hottingIcon: String?,
    var delivery: String?,
    var boxRate: String?,
    var freight: String?,
    var expressType: Int?,
    var shortName: String?,
    var base: Int?,
    var sales:String? = "",
    var labelText:String? = "",
    var labelType:String? = "",
    var isError:Boolean = false
) : Parcelable
