/*
 * Pairs an activity id with its nullable reward list, as a Parcelable.
 */
package com.elrotia.library.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Activity(var activId: Long?, var rewardList: MutableList<Reward?>?) : Parcelable
