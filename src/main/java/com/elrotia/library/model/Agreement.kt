/*
 * Carries an agreement's title and URL as a Parcelable, and either may be null.
 */
package com.elrotia.library.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Agreement(var title: String?, var url: String?) : Parcelable
