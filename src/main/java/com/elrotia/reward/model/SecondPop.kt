/*
 * Parcelable content for a second popup: product image, title, description, and one button's label
 * and target URL.
 */
package com.elrotia.reward.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class SecondPop(var productImg : String?,
                var title : String?,
                var desc : String?,
                var btnName : String?,
                var btnUrl : String?) : Parcelable
