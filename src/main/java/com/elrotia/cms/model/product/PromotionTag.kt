/*
 * Parcelable promotion tag with four nullable fields and named integer codes for its style.
 */
package com.elrotia.cms.model.product

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel writing and reading code from the constructor properties.
 */
@Parcelize
data class PromotionTag(
    val color: String?,
    val image: String?,
    val name: String?,
    val style: Int?
): Parcelable
{
    companion object {
        const val TAG_STYLE_LINE    = 2
        /** 促销角标，图片*/
        const val TAG_STYLE_IMAGE   = 3
        const val TAG_STYLE_SOLD    = 1
    }
}
