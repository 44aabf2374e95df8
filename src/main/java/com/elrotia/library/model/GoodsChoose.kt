/*
 * Holds a titled, described group of nullable ChooseGood entries, made Parcelable through
 * Parcelize.
 */
package com.elrotia.library.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GoodsChoose(var labelWords: String?, var specialWords: String?, var title: String?, var desc: String?, var goods: List<ChooseGood?>?) : Parcelable
