/*
 * Same fields as Operation without Parcelable; Mapping.operations holds this type.
 */
package com.elrotia.mall.model

data class OperationBean(
    var click: Int?,
    var code: Int?,
    var name: String?,
    var color: String?,
    var scene: String?,
    var tips: String?,
    var namePic: String?
)
