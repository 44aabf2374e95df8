/*
 * Shows coupon usage methods as a list whose layout depends on the item count: three or fewer
 * items get the horizontal item layout, sized so the items share the screen width, and more than
 * three get the stacked vertical layout. setData stores the click listener and the list,
 * getItemViewType picks the layout from the count, onCreateViewHolder inflates and sizes the row,
 * and onBindViewHolder fills in the icon, name and optional label. Clicks report the row position
 * to the shared listener and record a click event for analytics.
 */
package com.elrotia.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.listener.OnItemClickListener
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.model.CouponUserMethod
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CouponUseMethodAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Null until setData gets a non-empty list; itemCount treats null as zero rows.
     */
    private var items: ArrayList<CouponUserMethod>? = null
    private var listener: OnItemClickListener?= null

    /**
     * The listener is always replaced, but a null or empty list leaves the current items and
     * display untouched, so the list cannot be cleared through this method.
     */
    fun setData(items: ArrayList<CouponUserMethod>?, listener: OnItemClickListener){
        this.listener = listener
        if (items.isNullOrEmpty()){
            return
        }
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Returns null for out-of-range positions, which lets onBindViewHolder skip a row instead of
     * throwing.
     */
    fun getItem(position: Int): CouponUserMethod?{
        if (position >= 0 && position < itemCount){
            items?.let {
                return it[position]
            }
        }
        return null
    }

    override fun getItemCount(): Int {
        return items?.size?: 0
    }

    /**
     * Every row shares one type, chosen from the total count: with 4 items all rows are type 2
     * (vertical), and with 3 items all rows are type 1 (horizontal).
     */
    override fun getItemViewType(position: Int): Int {
        return if (itemCount > 3) 2 else 1
    }

    override fun onBindViewHolder (holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (item == null) return
        if (holder is CouponMethodHorizontalVH){
            if (item.iconResource != -1){
                holder.iconView?.setImageResource(item.iconResource?:-1)
            }
            if (item.typeNameRes != -1){
                holder.nameView?.text = holder.itemView.context.getString(item.typeNameRes?:-1)
            }
            // The label is hidden explicitly when not wanted, because a recycled holder may still
            // show a label from an earlier item.
            if (item.showLabel == true){
                bindLabel(holder.itemView.context, item, holder.labelView)
            }else{
                holder.labelView?.visibility = View.GONE
            }
            holder.itemView.setOnClickListener(object: View.OnClickListener{
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    // The position is captured when the row is bound, so it is only correct until
                    // the list is rebound.
                    listener?.onItemClick(v, position)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }
        if (holder is CouponMethodVerticalVH){
            // The first row gets no top gap and every later row gets 10dp; this is set on every
            // bind because recycled holders move between positions.
            if (holder.itemView.layoutParams is RecyclerView.LayoutParams){
                (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin = ExtendUtil.dip2px(holder.itemView.context, if (position == 0 ) 0f else 10f)
            }
            if (item.iconResource != -1){
                holder.iconView?.setImageResource(item.iconResource?:-1)
            }
            if (item.typeNameRes != -1){
                holder.nameView?.text = holder.itemView.context.getString(item.typeNameRes?:-1)
            }
            if (item.showLabel == true){
                bindLabel(holder.itemView.context, item, holder.labelView)
            }else{
                holder.labelView?.visibility = View.GONE
            }
            holder.itemView.setOnClickListener(object: View.OnClickListener{
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    listener?.onItemClick(v, position)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        when (viewType) {
            1 -> {
                val contentView = LayoutInflater.from(parent.context).inflate(R.layout.user_item_coupon_method_horizontal, parent, false)
                // Example: with 3 items, two 9dp gaps and 120dp of side space are taken from the
                // screen width, and the rest is divided by three. The guard avoids dividing by
                // zero.
                if (itemCount > 0){
                    // Split the screen width, minus side space and item gaps, evenly among the items
                    val margin = ExtendUtil.dip2px(parent.context, 9f) * (itemCount-1)
                    val space = ExtendUtil.dip2px(parent.context, 120f)
                    val width = (AppConfig.screenWidth - space - margin)/itemCount
                    contentView.layoutParams?.width = width
                }
                holder = CouponMethodHorizontalVH(contentView)
            }
            else -> {
                val contentView = LayoutInflater.from(parent.context).inflate(R.layout.user_item_coupon_method_vertical, parent, false)
                holder = CouponMethodVerticalVH(contentView)
            }
        }
        return holder
    }

    /**
     * Does nothing if any argument is null. beType 1 shows the pick-up text on a yellow
     * background, 2 shows distribution and 6 shows group meal, both on red, and any other value
     * hides the label.
     */
    fun bindLabel(context: Context?, item: CouponUserMethod?, labelView: TextView?){
        if (context == null) return
        if (item == null) return
        if (labelView == null) return
        when (item.beType){
            1 ->{
                labelView.text = context.getString(R.string.user_pick_up)
                labelView.setBackgroundResource(R.drawable.user_bg_method_label_yellow)
                labelView.visibility = View.VISIBLE
            }
            2 ->{
                labelView.text = context.getString(R.string.user_distribution)
                labelView.setBackgroundResource(R.drawable.user_bg_method_label_red)
                labelView.visibility = View.VISIBLE
            }
            6 ->{
                labelView.text = context.getString(R.string.user_group_meal)
                labelView.setBackgroundResource(R.drawable.user_bg_method_label_red)
                labelView.visibility = View.VISIBLE
            }
            else -> {
                labelView.visibility = View.GONE
            }
        }
    }

    /**
     * Each view is looked up once here, so binding does not search the layout again; the lookups
     * are nullable and binding calls them with ?. .
     */
    inner class CouponMethodHorizontalVH(view: View): RecyclerView.ViewHolder(view) {

        var iconView: ImageView? = null
        var nameView: TextView? = null
        var labelView: TextView? = null

        init {
            iconView = view.findViewById(R.id.iv_method_icon)
            nameView = view.findViewById(R.id.tv_method_name)
            labelView = view.findViewById(R.id.tv_label)
        }
    }

    /**
     * Uses the same view ids as the horizontal holder, so both layouts must define iv_method_icon,
     * tv_method_name and tv_label.
     */
    inner class CouponMethodVerticalVH(view: View): RecyclerView.ViewHolder(view) {
        var iconView: ImageView? = null
        var nameView: TextView? = null
        var labelView: TextView? = null

        init {
            iconView = view.findViewById(R.id.iv_method_icon)
            nameView = view.findViewById(R.id.tv_method_name)
            labelView = view.findViewById(R.id.tv_label)
        }
    }

}
