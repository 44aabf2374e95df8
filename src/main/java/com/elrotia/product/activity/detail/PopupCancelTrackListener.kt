/*
 * Reports a dialog cancel to analytics as a popupClick event for the detail page, with a fixed
 * button name; a null popup name is sent as an empty string.
 */
package com.elrotia.product.activity.detail

import android.content.DialogInterface
import com.elrotia.library.track.AppTrackUtil

internal class PopupCancelTrackListener(private val popupName: String?) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        val name = popupName

        AppTrackUtil.track(
            "popupClick", hashMapOf(
                Pair("popup_type", "弹窗"),
                Pair("popup_name", name ?: ""),
                Pair("belong_page", "商品详情页"),
                Pair("url", ""),
                Pair("button_name", "关闭")
            )
        )
    }
}
