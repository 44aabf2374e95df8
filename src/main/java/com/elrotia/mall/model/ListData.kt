package com.elrotia.mall.model

/**
 * One product of the points auction grid: its picture, the price shown with its description, and
 * the optional hot and ended badges.
 */
data class ListData(
    val pic: String?,
    val showPrice: String?,
    val priceDes: String?,
    val hotFlagPic: String?,
    val tagPic: String?
)
