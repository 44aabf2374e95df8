/*
 * Groups a title with a nullable list of rights, parcelable for screen transfer.
 */
package com.elrotia.library.model

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class OtherRightInfo(
        var title: String?,
        var rightsList: List<RightItemInfo>?) : Parcelable {
}
