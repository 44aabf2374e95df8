/*
 * Models the recommendations header row, type 14. Its holder hides the row by setting the root
 * layout's height to 0 when isHide is true and restores wrap-content otherwise, so reused holders
 * reset.
 */
package com.elrotia.order.model.order

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.order.R

class RecommendTitleModel : IBaseModel {

    override fun getType(): Int = 14
    var isHide: Boolean = false// true：不显示推荐

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val rootLayout = itemView.findViewById<RelativeLayout>(R.id.root_layout)

        fun bindData(model: RecommendTitleModel) {
            if (model.isHide) {
                rootLayout.layoutParams.height = 0
            } else {
                rootLayout.layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
            }
        }
    }
}
