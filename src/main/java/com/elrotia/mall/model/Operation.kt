/*
 * Parcelable copy of OperationBean's seven nullable fields, so it can be written to a Parcel.
 */
package com.elrotia.mall.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Operation(
    var click: Int?,
    var code: Int?,
    var name: String?,
    var color: String?,
    var scene: String?,
    var tips: String?,
    var namePic: String?
): Parcelable
