/*
 * Shows the red-envelope entry in the order detail list. RedEnvelopeModel pairs a RedEnvelopeItem
 * with the order id and reports detail type 13. Its ViewHolder fills the icon, text, button image
 * and background from that item. It hands the button animation to a RedEnvelopeCallback and sends
 * tracking events when the row is shown and when it is tapped.
 */
package com.elrotia.order.model.detail

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.order.R
import java.util.HashMap

class RedEnvelopeModel(val data: RedEnvelopeItem, val orderId: String): IBaseDetail {
    /**
     * Fixed type code 13 that tells this row apart from the other IBaseDetail rows in the list.
     */
    override fun getDetailType(): Int {
        return 13
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val mIcon: ImageView = itemView.findViewById(R.id.icon)
        private val mContent: TextView = itemView.findViewById(R.id.content)
        private val mBtnImg: ImageView = itemView.findViewById(R.id.btn_img)
        private val mBackground: McdImage = itemView.findViewById(R.id.background)

        fun bindData(model: RedEnvelopeModel, listener: RedEnvelopeCallback) {
            Glide.with(itemView.context).load(model.data.icon).into(mIcon)
            // Text longer than 13 characters is cut to its first 13, so a 20-character text shows
            // only characters 0 to 12. Null or empty text skips the cut and is set unchanged, and
            // by the time !! runs, isEmpty has already ruled out null.
            var content = model.data.text
            if (!TextUtils.isEmpty(content)) {
                if(content!!.length>13){
                    content = content.substring(0,13)
                }
            }
            mContent.text = content
            Glide.with(itemView.context).load(model.data.btnImg).into(mBtnImg)
            mBackground.setImageUrl(model.data.background)
            // The callback runs the button animation and gets the alert image URL, which may be
            // null, along with the button and row views.
            listener.showRedEnvelopeImageWithAnim(model.data.alertImg, mBtnImg, itemView)
            itemView.setOnClickListener {
                // Taps that isFastDoubleClick flags are ignored, so neither the callback nor the
                // click event runs for them.
                if (!ExtendUtil.isFastDoubleClick()) {
                    listener.onClick(model.data.activityCode, model.orderId)

                    // 订单详情页运营位 rank1
                    // belong_page: 订单详情页 module_rank: 1  module_name: 订单详情页运营位 Operation_bit_name: 红包入口
                    val propertiesMap = HashMap<String, Any>()
                    propertiesMap["belong_page"] = "订单详情页"
                    propertiesMap["module_rank"] = 1
                    propertiesMap["module_name"] = "订单详情页运营位"
                    propertiesMap["Operation_bit_name"] = "红包入口"
                    propertiesMap["rank"] = 1
                    AppTrackUtil.track("operationClick", propertiesMap)
                }
            }


            // 订单详情页运营位 rank1
            // belong_page: 订单详情页 module_rank: 1  module_name: 订单详情页运营位 Operation_bit_name: 红包入口
            val propertiesMap = HashMap<String, Any>()
            propertiesMap["belong_page"] = "订单详情页"
            propertiesMap["module_rank"] = 1
            propertiesMap["module_name"] = "订单详情页运营位"
            propertiesMap["Operation_bit_name"] = "红包入口"
            propertiesMap["rank"] = 1
            // Exposure is sent on every bindData call, so a row that is bound again after
            // scrolling reports again.
            AppTrackUtil.track("operationExpose", propertiesMap)
        }
    }

    interface RedEnvelopeCallback{
        fun onClick(activityCode: String, orderId: String)
        fun showRedEnvelopeImageWithAnim(alertImg: String?, btnImg: View, itemView: View)
    }
}
