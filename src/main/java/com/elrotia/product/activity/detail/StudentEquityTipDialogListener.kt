/*
 * Reports a button click on a tip dialog to analytics as a popupClick event for the detail page. A
 * null popup name becomes an empty string, while the button name is passed as given.
 */
package com.elrotia.product.activity.detail

import android.view.View
import app.ui.dialog.ConfirmDialog
import com.elrotia.library.track.AppTrackUtil

internal class StudentEquityTipDialogListener(
    private val popName: String?,
    private val cancelBtnName: String?
) : ConfirmDialog.DialogButtonListener {
    override fun onButtonClick(view: View) {
        val name = popName
        val buttonName = cancelBtnName

        AppTrackUtil.track(
            "popupClick", hashMapOf(
                Pair("popup_type", "弹窗"),
                Pair("popup_name", name ?: ""),
                Pair("belong_page", "商品详情页"),
                Pair("url", ""),
                Pair("button_name", buttonName)
            )
        )
    }
}
