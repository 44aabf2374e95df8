/*
 * Detail row of type 12 that shows a QR code image over a description image sized from the screen
 * width. bindData sizes and loads both images and attaches a save listener to the QR image. On
 * success that listener records a tracking event and shows a toast; on failure it shows only a
 * toast. Last, it picks the divider visibility and the card background from hasTop.
 */
package com.elrotia.order.model.detail

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.order.R

import app.core.common.ui.image.save.SaveImageListener

/**
 * 经理码
 */
class QrModel: IBaseDetail {

    override fun getDetailType() = 12
    /**二维码**/
    var qrcode: String? = null

    /**二维码描述图**/
    var qrCodeDescImg: String? = null

    /**门店编码**/
    var storeCode: String? = null

    /**
     * Only true counts here; null and false both take the else branch in bindData.
     */
    var hasTop: Boolean? = false

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mIvQr = itemView.findViewById<McdImage>(R.id.iv_qrcode)
        val mIvQrBg = itemView.findViewById<McdImage>(R.id.iv_qrcode_bg)
        val mDiver = itemView.findViewById<RelativeLayout>(R.id.v_divider)
        val mQRBg = itemView.findViewById<ConstraintLayout>(R.id.rl_qr_bg)

        fun bindData(model: QrModel?) {
            val context = itemView.context

            (mIvQrBg.layoutParams as? ConstraintLayout.LayoutParams)?. let {
                // Width is the screen width minus dip2px(context, 30F). A null description image
                // URL is passed on as an empty string.
                it.width = ExtendUtil.getScreenWidth(context) - ExtendUtil.dip2px(context, 30F)
                mIvQrBg.setScaleImageUrl(model?.qrCodeDescImg ?: "")
            }

            (mIvQr.layoutParams as? ConstraintLayout.LayoutParams)?. let {
                // Width and height come from the same getRatioHeight(70F) call, so the QR image
                // stays square.
                it.width = ExtendUtil.getRatioHeight(70F)
                it.height = ExtendUtil.getRatioHeight(70F)
                mIvQr.setScaleImageUrl(model?.qrcode)
            }

            // The tracking event is sent only after a successful save. Both outcomes show a toast
            // using the context captured in this bind.
            mIvQr.setSaveImageListener(object : SaveImageListener {
                override fun onSaveImageResult(isSuccess: Boolean, errorCode: Int, msg: String?) {

                    if (isSuccess) {
                        AppTrackUtil.track("iconClick", mapOf(
                            "belong_page" to "订单详情页",
                            "module_name" to "OrderQRBanner",
                            "rank" to "1",
                            "icon_name" to "餐厅经理码"
                        ))
                        DialogUtil.showShortPromptToast(context, R.string.save_photo_success)

                    } else {
                        // An errorCode of 2 selects the share-file error text; any other failure
                        // code shows the general save-failure text.
                        DialogUtil.showShortPromptToast(
                            context,
                            if (errorCode == 2) R.string.lib_share_file_error else R.string.save_photo_fail
                        )
                    }
                }
            })

            // Views are recycled, so each branch sets both visibility and background. Otherwise
            // state left from an earlier bind would show through.
            if (model?.hasTop == true) {
                mDiver.visibility = View.VISIBLE
                mQRBg.background =
                    ContextCompat.getDrawable(context, R.drawable.order_bg_bottom)
            } else {
                mDiver.visibility = View.GONE
                mQRBg.background =
                    ContextCompat.getDrawable(context, R.drawable.order_bg_corner_white_12)
            }
        }
    }
}
