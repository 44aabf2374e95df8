/*
 * Supplies a list row, view type 96, that shows one image from mTitleUrl stretched to the full
 * screen width. Its ViewHolder hides the whole row when no URL is set.
 */
package com.elrotia.mall.model.paradise

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import com.elrotia.library.ui.view.McdImage
import com.elrotia.mall.R
import com.elrotia.mall.model.list.IBaseModel

class RecommendTitleModel : IBaseModel {

    var mTitleUrl: String? = null
    override fun getViewType(): Int {
        return 96
    }

    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        private val mTitleUrl: McdImage = itemView.findViewById(R.id.iv_recommend)

        fun bindData(model: RecommendTitleModel) {
            // A null or empty URL hides the row. The VISIBLE reset below is needed because a
            // recycled holder may still be GONE from an earlier bind.
            if (TextUtils.isEmpty(model.mTitleUrl)) {
                itemView.visibility = View.GONE
                return
            }
            itemView.visibility = View.VISIBLE
            mTitleUrl.layoutParams.width = AppConfig.screenWidth
            mTitleUrl.setScaleImageUrl(model.mTitleUrl)
        }
    }

}
