/*
 * Parcelable short spec entry with a default flag, image and name.
 */
package com.elrotia.reward.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SpecShort (
    var defaulted : Boolean?,
    var image : String?,
    var name : String?
) : Parcelable
