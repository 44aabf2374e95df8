/*
 * Shows a row of tabs, one per Option, drawing each with the selected or the unselected background
 * according to its isSelect flag. Taps report the bound position to an optional
 * OnTabClickListener. The adapter never changes isSelect, so the caller has to update the options
 * and refresh the adapter to move the selection.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.mall.R
import com.elrotia.mall.model.list.Option

class SubTabAdapter(val context: Context, var options: List<Option?>?) : RecyclerView.Adapter<SubTabAdapter.ViewHolder>() {

    /**
     * Public field as well as setListener; either way of setting it works, because it is read at
     * tap time.
     */
    @JvmField
    var listener : OnTabClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createViewHolder(parent)
    }

    fun createViewHolder(parent: ViewGroup): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.mall_item_sub_tab, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null option leaves the text empty and gets the unselected background.
        val option: Option? = options?.get(position)
        holder.textView?.text = option?.activName
        if (option?.isSelect == true) {
            holder.textView?.background = ContextCompat.getDrawable(context, R.drawable.mall_shape_auction_tab_bg)
        } else {
            holder.textView?.background = ContextCompat.getDrawable(context, R.drawable.mall_shape_auction_tab_enable_bg)
        }
        // The position is captured at bind time, so it goes stale if items move without being
        // rebound.
        holder.textView?.setOnClickListener {
            if (listener != null) {
                listener?.onTabClick(position)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null options list shows no tabs.
        return options?.size ?: 0
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var textView: TextView? = null

        init {
            textView = view.findViewById(R.id.tv_tab)
        }

    }

    fun setListener(listener: OnTabClickListener) {
        this.listener = listener
    }

    interface OnTabClickListener {
        fun onTabClick(tabPosition: Int)
    }
}
