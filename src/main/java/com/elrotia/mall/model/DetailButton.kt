/*
 * A button's colors, code, text and link, which can be passed between Android components.
 */
package com.elrotia.mall.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel code; the text fields default to empty and url defaults to null.
 */
@Parcelize
data class DetailButton(
        var bgColor: String? = "",
        var code: String? = "",
        var text: String? = "",
        var textColor: String? = "",
        val url: String? = null
) : Parcelable
