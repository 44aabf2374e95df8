/*
 * Parcelable holder of a defaulted flag, image and name; @Parcelize generates its parcel code.
 */
package com.elrotia.mall.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SpecShort(
        var defaulted: Boolean?,
        var image: String?,
        var name: String?
) : Parcelable
