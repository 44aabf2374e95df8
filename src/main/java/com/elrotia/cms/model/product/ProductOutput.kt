/*
 * Pairs a nullable product list with its area title, as Parcelable.
 */
package com.elrotia.cms.model.product

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductOutput(
  val products: List<ProductDetail>?,
  val productsAreaTitle: String
) : Parcelable
