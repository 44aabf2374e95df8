/*
 * Builds a page of several section types from a list of IBaseModel items. Each model reports a
 * view type number; onCreateViewHolder maps 92–99 to a layout and that model's ViewHolder, and
 * onBindViewHolder chooses by holder class and casts the item at that position to the matching
 * model. The whole list is swapped through setDataList, which redraws every row and ignores input
 * that ExtendUtil.isListNull flags.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.list.IBaseModel
import com.elrotia.mall.model.paradise.EmptyListModel
import com.elrotia.mall.model.paradise.FooterModel
import com.elrotia.mall.model.paradise.MidAdvertModel
import com.elrotia.mall.model.paradise.NextPartyModel
import com.elrotia.mall.model.paradise.ParadiseBannerModel
import com.elrotia.mall.model.paradise.RecommendListModel
import com.elrotia.mall.model.paradise.RecommendTitleModel
import com.elrotia.mall.model.paradise.UploadAdvertModel

/**
 * @Description: 间间乐园recycler_adapter
 */
class ParadiseAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * setDataList stores the caller's list object itself, not a copy, so later changes the caller
     * makes to that list show up here without any notify call.
     */
    var items: MutableList<IBaseModel> = ArrayList()

    override fun getItemViewType(position: Int): Int {
        // A null view type becomes -1, which takes the else branch in onCreateViewHolder and gets
        // the banner layout and holder.
        return items[position].getViewType() ?: -1
    }

    /**
     * There is no bounds check, so a position outside items throws.
     */
    fun getItem(position: Int): IBaseModel {
        return items[position]
    }

    override fun getItemCount(): Int {
        // The count is zero for any list that isListNull flags, so no rows are created or bound.
        return if (ExtendUtil.isListNull(items)) 0 else items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This relies on each model's view type matching its own class: for example, an item
        // reporting 97 gets a NextPartyModel.ViewHolder and is cast to NextPartyModel, and that
        // cast throws if the item is another model.
        when(holder) {
            is ParadiseBannerModel.ViewHolder -> holder.bindData(getItem(position) as ParadiseBannerModel)
            is MidAdvertModel.ViewHolder -> holder.bindData(getItem(position) as MidAdvertModel)
            is NextPartyModel.ViewHolder -> holder.bindData(getItem(position) as NextPartyModel)
            is RecommendTitleModel.ViewHolder -> holder.bindData(getItem(position) as RecommendTitleModel)
            is RecommendListModel.ViewHolder -> holder.bindData(getItem(position) as RecommendListModel)
            is FooterModel.ViewHolder -> holder.bindData(getItem(position) as FooterModel)
            is EmptyListModel.ViewHolder -> holder.bindData(getItem(position) as EmptyListModel)
            is UploadAdvertModel.ViewHolder -> holder.bindData(getItem(position) as UploadAdvertModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        // Example: a RecommendListModel whose type is 95 gets the party layout, and a FooterModel
        // whose type is 94 gets the footer layout.
        return when (viewType) {
            99 -> {
                // Passing parent with attachToRoot false applies the parent's layout params to the
                // view, and RecyclerView attaches the view itself.
                val view = layoutInflater.inflate(R.layout.mall_paradise_item_banner, parent, false)
                ParadiseBannerModel.ViewHolder(view)
            }
            98 -> {
                val view = layoutInflater.inflate(R.layout.mall_paradise_item_advert, parent, false)
                MidAdvertModel.ViewHolder(view)
            }
            97 -> {
                val view = layoutInflater.inflate(R.layout.mall_paradise_item_next, parent, false)
                NextPartyModel.ViewHolder(view)
            }
            96 -> {
                val view = layoutInflater.inflate(R.layout.mall_paradise_item_recommend, parent, false)
                RecommendTitleModel.ViewHolder(view)
            }
            95 -> {
                val view = layoutInflater.inflate(R.layout.mall_paradise_item_party, parent, false)
                RecommendListModel.ViewHolder(view)
            }
            94 -> {
                val view = layoutInflater.inflate(R.layout.mall_paradise_item_footer, parent, false)
                FooterModel.ViewHolder(view)
            }
            93 -> {
                val view = layoutInflater.inflate(R.layout.mall_paradise_item_empty, parent, false)
                EmptyListModel.ViewHolder(view)
            }
            92 -> {
                val view = layoutInflater.inflate(R.layout.mall_paradise_item_upload, parent, false)
                UploadAdvertModel.ViewHolder(view)
            }
            else -> {
                // Any unlisted type, including -1, falls back to the banner layout and its holder.
                val view = layoutInflater.inflate(R.layout.mall_paradise_item_banner, parent, false)
                ParadiseBannerModel.ViewHolder(view)
            }
        }
    }

    fun setDataList(data: MutableList<IBaseModel>) {
        // Input that isListNull flags returns early and leaves the current items and screen
        // unchanged, so this method cannot clear the page.
        if (ExtendUtil.isListNull(data)) {
            return
        }
        this.items = data
        // Every row is rebound, with no per-item change animations.
        notifyDataSetChanged()
    }
}
