/*
 * Describes the recommendation row of the mall list, view type 5. The model carries a title, an
 * English title and a list of RecommendInfo items. Its ViewHolder shows the items in a two-column
 * vertical staggered grid.
 */
package com.elrotia.mall.model.list

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.elrotia.mall.R
import com.elrotia.mall.adapter.MallListRecommendAdapter

import java.util.ArrayList

class MallRecommendModel : IBaseModel {
    var mRecommendList: ArrayList<RecommendInfo>? = null
    var mTitle: String? = ""
    var mTitleEn: String? = ""

    override fun getViewType(): Int? {
        return 5
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private var mTitle: TextView? = view.findViewById(R.id.tv_recommend_title)



        private var mTitleBig: TextView? = view.findViewById(R.id.tv_title_big)
        private var mRecommendRv: RecyclerView? = view.findViewById(R.id.rv_recommend)

        private var mRecommendAdapter: MallListRecommendAdapter? = null



        init {
            // The two-column grid is set up once per holder; binding only swaps the adapter.
            mRecommendRv?.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }


        /**
         * A null model or null titles show empty text, and mTitleEn goes into the larger title
         * view. Each bind builds a new MallListRecommendAdapter over the model's list.
         */
        fun bindData(model: MallRecommendModel?) {
            mTitle?.text = model?.mTitle ?: ""
            mTitleBig?.text = model?.mTitleEn ?: ""
            mRecommendAdapter = MallListRecommendAdapter(itemView.context, model?.mRecommendList)
            mRecommendRv?.adapter = mRecommendAdapter
        }

    }
}
