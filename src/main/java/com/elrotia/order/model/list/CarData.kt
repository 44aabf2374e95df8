/*
 * Immutable value holder for one car entry; every field is a nullable String, including the
 * default flag, so callers compare text and handle absent values.
 */
package com.elrotia.order.model.list

data class CarData(
    val driverLicense: String?,
    val lastUseTime: String?,
    val isDefault: String?,
    val vehicleColourCode: String?,
    val vehicleColourName: String?,
    val vehicleColourPicUrl: String?,
    val vehicleColourThumbnailUrl: String?,
    val vehicleTypeCode: String?,
    val vehicleTypeName: String?,
    val vehicleTypePicUrl: String?,
    val vehicleTypeThumbnailUrl: String?,
    val tbId: String?,
)
