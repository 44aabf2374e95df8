/*
 * Holds an invoice's title and description, passed between Android components via generated
 * Parcelable code.
 */
package com.elrotia.library.model

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class Invoice(var desc: String?,
                   var title: String?) : Parcelable
