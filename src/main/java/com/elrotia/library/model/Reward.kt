package com.elrotia.library.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * 奖励
 */
@Parcelize
data class Reward (
    var count : Int?,
    var rewardId :Long?
): Parcelable
