/*
 * Carries the details for sharing content; every field is mutable and nullable.
 */
package com.elrotia.mall.model

data class ShareOutput(
    var appId:String?,
    var downUrl:String?,
    var img:String?,
    var title:String?,
    var url:String?
)
