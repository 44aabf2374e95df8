/*
 * Gift display data; @Parcelize generates the Parcelable code from the six nullable constructor
 * properties.
 */
package com.elrotia.library.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Gift(var desc:String?, var image:String?, var title: String?, var tips:String?
                ,var backgroundImg:String? ,var giftIntroImg: String?):Parcelable
