/*
 * Supplies the pages of a banner carousel from a list of GuidanceInfo, showing a title and a right
 * arrow on each page. The banner base class calls onCreateHolder and onBindView, which forward to
 * createViewHolder and bindViewHolder.
 */
package com.elrotia.reward.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.reward.R
import com.elrotia.reward.model.GuidanceInfo

class GuidanceAdapter(private val context: Context, private var guidanceInfos: MutableList<GuidanceInfo>?) : BannerAdapter<GuidanceInfo?, RecyclerView.ViewHolder?>(guidanceInfos) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return createViewHolder(parent)
    }

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: GuidanceInfo?, position: Int, size: Int) {
        bindViewHolder(holder, data, position)
    }

    fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // Passing false leaves attaching the view to the RecyclerView; parent only supplies layout
        // parameters.
        val view = LayoutInflater.from(context).inflate(R.layout.reward_item_guidance, parent, false)
        return GuidanceViewHolder(view)
    }

    fun bindViewHolder(holder: RecyclerView.ViewHolder?, data: GuidanceInfo?, position: Int) {

        // An out-of-range position or a null list yields null, which skips binding; the item found
        // here only gates binding, while the title and arrow come from data.
        val guidanceInfo = if (position in 0 until itemCount && guidanceInfos != null) {
            guidanceInfos?.get(position)
        } else {
            null
        }

        if (guidanceInfo != null && holder is GuidanceViewHolder) {
            holder.titleView?.text = data?.title
            holder.arrowView?.run {
                // The arrow shows only when redirectUrl is neither null nor empty; GONE also
                // removes its space from the layout.
                visibility = if (data?.redirectUrl.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    class GuidanceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Nullable because findViewById returns null when the layout lacks that id.
         */
        var titleView: TextView? = view.findViewById(R.id.tv_name)
        var arrowView: ImageView? = view.findViewById(R.id.iv_right_arr)
    }
}
