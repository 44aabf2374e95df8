/*
 * Models the footer row, type 16, that opens or closes the recommendations list. Its holder picks
 * the expand or close icon and the footer text, formatted with count, from isOpen.
 */
package com.elrotia.order.model.order

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.order.R

class RecommendMoreModel(
    var count: Int = 0,
    var isOpen: Boolean = false
): IBaseModel {

    override fun getType(): Int = 16

    interface OnMoreClickListener {
        fun onClick(isOpen: Boolean)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        var title: TextView? = itemView.findViewById<TextView>(R.id.tv_title)

        fun bindData(model: RecommendMoreModel?, listener: OnMoreClickListener?) {

            model ?: return

            val context = itemView.context

            title?.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (model.isOpen.not()) R.drawable.order_icon_expand else R.drawable.order_icon_close, 0)
            title?.text = context.getString(if (model.isOpen.not()) R.string.order_recommend_more_footer else R.string.order_recommend_more_footer_clicked, model.count)

            // Flips isOpen on the model itself before notifying the listener, so the listener
            // receives the new state. The icon and text change only when bindData runs again.
            itemView.setOnClickListener {
                model.isOpen = !model.isOpen
                listener?.onClick(model.isOpen)
            }
        }
    }
}
