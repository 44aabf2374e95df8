/*
 * Binds warm-service card data to a RecyclerView row. The model holds a nullable WarmServiceOutput
 * and a viewType, and ViewHolder.bindData reads both. A null data value collapses the row;
 * otherwise bindData fills the text and image views. viewType 0 gives a top margin, an edit icon
 * and a click that tracks and opens targetUrlApp. viewType 1 gives no margin, a share icon and a
 * click that tracks and calls the listener.
 */
package com.elrotia.order.model.order

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.order.R
import com.elrotia.order.model.detail.IBaseDetail

import app.router.UrlRouter
import app.util.MapBuilder

class WarmServiceModel: IBaseModel, IBaseDetail {
    /**
     * Called only for viewType 1 clicks; bindData accepts a null listener.
     */
    interface WarmServiceClickListener {
        fun warmServiceClick()
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val titleTv: TextView = itemView.findViewById(R.id.tv_title)
        val giftIv: McdImage = itemView.findViewById(R.id.gift_card_image)
        val giftTv: TextView = itemView.findViewById(R.id.gift_card_text)
        val tipTv: TextView = itemView.findViewById(R.id.tip_text)
        val editTv: TextView = itemView.findViewById(R.id.edit_text)
        val editIv: ImageView = itemView.findViewById(R.id.edit_image)
        val mainLayout: ConstraintLayout = itemView.findViewById(R.id.main_layout)

        fun bindData(model: WarmServiceModel, clickListener: WarmServiceClickListener?) {
            val data = model.data
            if (data == null) {
                // Height is set on both branches because holders are reused, so a row collapsed
                // for null data gets its 94f height back when rebound with data.
                itemView.layoutParams.height = 0
                return
            } else {
                itemView.layoutParams.height = MapBuilder.dpToPx(itemView,"itemView",94f)
            }
            // The cast throws unless mainLayout's params are RecyclerView.LayoutParams.
            val lp = mainLayout.layoutParams as RecyclerView.LayoutParams
            // For example, viewType 0 gets the 10f top margin, while 1 or any other value gets 0.
            lp.topMargin = if (model.viewType == 0) {
                MapBuilder.dpToPx(itemView,"itemView",10f)
            } else {
                0
            }

            giftTv.text = data.word
            giftIv.loadRoundedImage(data.coverUrl, 5f)
            tipTv.text = data.tip
            titleTv.text = data.title
            editTv.text = data.buttontext
            // Any viewType other than 0 shows the share icon.
            editIv.setImageDrawable(
                ContextCompat.getDrawable(
                    itemView.context,
                    if (model.viewType == 0) {
                        R.drawable.order_warm_service_edit
                    } else {
                        R.drawable.order_warm_service_share
                    }
                )
            )
            itemView.setOnClickListener {
                // A click flagged as a fast repeat is dropped before any tracking.
                if (ExtendUtil.isFastDoubleClick()) { return@setOnClickListener }
                if (model.viewType == 0) {
                    AppTrackUtil.track("buttonClick", hashMapOf<String, Any>(
                        "belong_page" to "订单确认页",
                        "module_name" to "",
                        "button_name" to "修改心意卡"
                    ))
                    // The tracking event is sent even when targetUrlApp is null, and then nothing
                    // opens.
                    data.targetUrlApp?.let {
                        UrlRouter.openUrl(itemView.context, it)
                    }
                } else if (model.viewType == 1) {
                    AppTrackUtil.track("buttonClick", hashMapOf<String, Any>(
                        "belong_page" to "订单详情页",
                        "module_name" to "",
                        "button_name" to "banner分享心意卡"
                    ))
                    // With no listener, this click only tracks; viewType values other than 0 and 1
                    // do nothing on click.
                    clickListener?.warmServiceClick()
                }
            }
        }
    }

    /**
     * Fixed value, the same for every instance.
     */
    override fun getType(): Int {
        return 25
    }

    /**
     * Read at bind time for the margin and icon, and again at click time, so a later change alters
     * clicks before the layout is rebound.
     */
    var viewType = 0

    /**
     * Null collapses the row to height 0.
     */
    var data: WarmServiceOutput? = null

    override fun getDetailType(): Int {
        return 19
    }
}
