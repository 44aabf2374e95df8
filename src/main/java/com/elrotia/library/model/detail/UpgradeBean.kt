/*
 * Serializable data class holding three required image URLs, none of which can be null.
 */
package com.elrotia.library.model.detail

import java.io.Serializable

data class UpgradeBean(
    val sideImageUrl : String,  // 左侧展示的图片
    val titleImageUrl : String, //   名称展示的图片(当前广告位)
    val sideCircleImage : String,  //  右边圈的图片（参与升级的小程序产品）
) : Serializable
