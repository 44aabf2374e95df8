/*
 * Data record of image, rights name and description; @Parcelize generates Parcelable.
 */
package com.elrotia.library.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RightItemInfo (var img: String?, var rightsName: String?, var rightsDesc: String?): Parcelable
