/*
 * A gift option held as nullable, mutable fields, which @Parcelize makes Parcelable so it can be
 * passed through Android Bundles.
 */
package com.elrotia.library.model

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class GiftOpt(
    var desc: String?,
    var giftType: Int?,
    var check: Int?,
    var image: String?,
    var opt: Boolean?,
    var title: String?
): Parcelable
