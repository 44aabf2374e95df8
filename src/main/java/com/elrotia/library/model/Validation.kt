/*
 * Parcelable value carrying a nullable ProductStatus list; @Parcelize generates its parceling
 * code.
 */
package com.elrotia.library.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Validation(
    var productStatusList: List<ProductStatus>?,
) : Parcelable
