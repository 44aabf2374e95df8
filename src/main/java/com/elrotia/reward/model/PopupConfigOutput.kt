/*
 * Parcelable popup settings; the nullable status code decides whether callers show a countdown or
 * a follow-up popup.
 */
package com.elrotia.reward.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PopupConfigOutput(
    var title: String?,
    var desc: String?,
    var bgImg: String?,
    var status: Int?, // 弹窗规则 0=简单弹窗 1=帶倒計時 2=二次弹窗
    var btnName: String?,
    var btnUrl: String?,
    var productImg: String?, //商品图片
    var secondaryPop: SecondPop?  // 二次弹窗
) : Parcelable {

    // 弹窗规则 0=简单弹窗 1=帶倒計時 2=二次弹窗
    fun hasCountDown() = status == 1

    /**
     * Needs both status 2 and a non-null secondaryPop, so status 2 alone returns false.
     */
    fun isMoreReward(): Boolean {
        return status == 2 && secondaryPop != null
    }

}
