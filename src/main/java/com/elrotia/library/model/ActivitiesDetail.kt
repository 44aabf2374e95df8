/*
 * Groups activity and goods lists with a reward method code and goods choice into one Parcelable.
 */
package com.elrotia.library.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ActivitiesDetail(var activities: MutableList<Activity?>?, var goods: MutableList<ActGood?>?, var rewardMethod: Int?, var goodsChoose: GoodsChoose?) : Parcelable
