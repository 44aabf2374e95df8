/*
 * Parcelable record of an activity's info, name and url, all nullable.
 */
package com.elrotia.reward.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Activity(
    var info: String?,
    var name: String?,
    var url: String?
) : Parcelable
