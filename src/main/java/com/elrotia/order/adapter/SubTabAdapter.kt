/*
 * Binds a nullable list of Subs to RecyclerView rows, each showing one item's name in a TextView.
 * The background comes from the item's isSelect flag. A tap reports the row's position to the
 * listener set through setOnSelectListener. The adapter never changes isSelect itself, so the
 * caller must update the list and notify the adapter before a background changes.
 */
package com.elrotia.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.order.R
import com.elrotia.order.model.list.Subs

class SubTabAdapter(val mContext: Context, var subs: List<Subs>?) : RecyclerView.Adapter<SubTabAdapter.ViewHolder>() {

    private var selectListener: SubTabSelectListener? = null

    override fun getItemCount(): Int {

        // A null list gives zero rows.
        return subs?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val subTab = subs?.get(position)

        holder?.tabText?.text = subTab?.name

        if (subTab?.isSelect == true) {
            holder.tabText?.background = ContextCompat.getDrawable(mContext, R.drawable.order_sub_tab_select_bg)
        } else {
            holder?.tabText?.background = ContextCompat.getDrawable(mContext, R.drawable.order_sub_tab_unselect_bg)
        }

        // The click reports the position captured at this bind, not the holder's current adapter
        // position.
        holder?.tabText?.setOnClickListener {

            selectListener?.invoke(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return inflateItem(parent)
    }

    private fun inflateItem(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.order_item_sub_tab, parent, false)
        val holder = ViewHolder(view)

        return holder
    }

    fun setOnSelectListener(listener: SubTabSelectListener) {
        selectListener = listener
    }

    /**
     * SubTabSelectListener extends the Kotlin function type (Int) -> Unit, so selectListener is
     * invoked directly with the position.
     */
    interface SubTabSelectListener : (Int) -> Unit

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tabText = itemView.findViewById<TextView>(R.id.tv_tab)
    }
}
