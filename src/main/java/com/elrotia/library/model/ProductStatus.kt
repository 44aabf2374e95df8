/*
 * Holds a product's status in mutable nullable fields, made Parcelable by @Parcelize so it can be
 * passed in Android bundles.
 */
package com.elrotia.library.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductStatus(var count: Int?, var message: String?, var skuImage: String?, var spuName: String?) : Parcelable
