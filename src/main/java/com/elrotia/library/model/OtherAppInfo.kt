package com.elrotia.library.model

import com.google.gson.annotations.SerializedName

/**
 * 与app交互查询的数据类
 * title:证件支持按钮的标题
 * url: 证件支持点击按钮打开的链接
 * showButton: 是否显示支持按钮
 * showClose: 是否显示关闭按钮，若不为null，则显示else 以其为准，若为null，根据showButton来决定是否显示
 */
data class OtherAppInfo(
    @SerializedName("buttonName")
    var title: String?,
    @SerializedName("backUrl")
    var url: String,
    var showButton: Boolean,
    var showClose:Boolean?){
}
