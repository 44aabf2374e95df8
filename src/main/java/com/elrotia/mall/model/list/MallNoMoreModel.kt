/*
 * Footer row for the end of the mall list, view type 6. Its ViewHolder ignores the model and
 * always shows the mall_to_the_end string resource.
 */
package com.elrotia.mall.model.list

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.mall.R

class MallNoMoreModel : IBaseModel {
    override fun getViewType(): Int? {
        return 6
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private var mBottom: TextView? = view.findViewById(R.id.tv_content)

        fun bindData(model: MallNoMoreModel) {
            mBottom?.text = itemView.context.getString(R.string.mall_to_the_end)
        }
    }
}
