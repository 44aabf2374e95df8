/*
 * Row model with view type 94 whose ViewHolder has no data to bind and only makes the footer
 * visible.
 */
package com.elrotia.mall.model.paradise

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.mall.model.list.IBaseModel

/**
 * The end row under the recommended parties.
 */
class FooterModel : IBaseModel {

    override fun getViewType(): Int {
        return 94
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(model: FooterModel) {
            // Forced visible on every bind, whatever visibility the view had before.
            itemView.visibility = View.VISIBLE
        }
    }
}
