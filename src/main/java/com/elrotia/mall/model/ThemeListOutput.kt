/*
 * Carries the theme list page's share flag, tab list and header image, and makes it Parcelable so
 * it can pass between Android components. The Parcel constructor reads fields in the same order
 * writeToParcel writes them, and CREATOR calls that constructor.
 */
package com.elrotia.mall.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 主题列表页 输出类
 * @property topPic String? 头部背景图
 * @property tabs List<Tab>? Tab列表
 */
data class ThemeListOutput(
    var canShare: Boolean?,// 可分享
    var tabs: List<Tab>?,
    var topPic: String?
) : Parcelable {
    /**
     * Reads must match the write order: Boolean, list, then String. tabs always comes back as a
     * non-null ArrayList.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
        ArrayList<Tab>().apply { parcel.readList(this, Tab::class.java.classLoader) },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeValue(canShare)
            writeList(tabs)
            writeString(topPic)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThemeListOutput> = object : Parcelable.Creator<ThemeListOutput> {
            override fun createFromParcel(parcel: Parcel): ThemeListOutput {
                return ThemeListOutput(parcel)
            }

            override fun newArray(size: Int): Array<ThemeListOutput?> {
                return arrayOfNulls(size)
            }
        }
    }
}
