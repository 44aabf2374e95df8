/*
 * Detail row whose type is 17 and which holds an optional ActionItem. Its ViewHolder wires the
 * notice button so that a tap passes that item, possibly null, to an OrderTipListener.
 */
package com.elrotia.order.model.detail

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.order.R
import com.elrotia.order.model.list.ActionItem

class OrderStatusTipInfoModel: IBaseDetail {

    override fun getDetailType() = 17
    var mActionItem: ActionItem? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val noticeBtn = itemView.findViewById<TextView>(R.id.notice_btn)
        fun bindData(model: OrderStatusTipInfoModel?, listener: OrderTipListener?) {
            // The model and the listener may both be null. With a null listener a tap does
            // nothing, and with a null model the listener receives null.
            noticeBtn?.setOnClickListener {
                listener?.onNoticeClick(model?.mActionItem)
            }
        }
    }


    interface OrderTipListener {
        fun onNoticeClick(item: ActionItem?)
    }
}
