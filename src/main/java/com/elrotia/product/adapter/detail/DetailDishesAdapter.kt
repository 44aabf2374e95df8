/*
 * Shows DetailCustomization entries as a three-column grid of dish cells and keeps each item's
 * checked flag as the selection state. updateData stores the mode, list, compact flag and list
 * width, and onBindViewHolder reads all four to size cells, pick backgrounds and pad images.
 * onBindViewHolder saves each cell's position as a view tag under product_item_position, and
 * onClick reads it back to rewrite checked flags, rebind everything and tell the listener.
 */
package com.elrotia.product.adapter.detail

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.model.detail.DetailCustomization
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.api.AppConfig
import app.listener.OnItemClickListener

class DetailDishesAdapter(val mContext : Context, var selectMode : Int?, var items: ArrayList<DetailCustomization>?, val itemClickListener: OnItemClickListener?, var isCompact : Boolean, var listWidth : Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener
{
    private val screenWidth = AppConfig.screenWidth

    // A null items leaves the current list in place and skips notifyDataSetChanged, so the new
    // mode, compact flag and width only show at the next rebind.
    fun updateData(selectMode : Int?, items: ArrayList<DetailCustomization>?, isCompact : Boolean, listWidth : Int) {
        this.selectMode = selectMode
        if (items != null) {
            this.items = items
            notifyDataSetChanged()
        }
        this.isCompact = isCompact
        this.listWidth = listWidth
    }

    fun getItem(position: Int): DetailCustomization? {
        // itemCount is 0 when items is null, so this range check also guards the !! below.
        if (position in 0 until itemCount) {
            return items!![position]
        }
        return null
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (item != null && holder is DishesViewHolder) {
            // Integer division drops the remainder, e.g. a listWidth of 900 gives 300 per cell and
            // 901 also gives 300.
            var itemWidth = listWidth / 3

            val itemView = holder.itemView
            val itemParams = itemView.layoutParams
            itemParams?.width = itemWidth
            val circleSelect = holder.getCircleSelect()
            circleSelect?.let { circle ->
                val resId = if (item.soldOut == true) {
                    R.drawable.product_bg_circle_sold_out
                } else {
                    when(item.checked) {
                        1 -> R.drawable.product_bg_circle_selected_with_check
                        else -> R.drawable.product_bg_circle_unselect
                    }
                }
                circle.setBackgroundResource(resId)
            }
            holder.getNameText()?.text = item.name ?: ""
            // Boolean.compareTo(false) yields 1 for true and 0 for false, which Typeface reads as
            // bold and normal.
            holder.getNameText()?.typeface = Typeface.defaultFromStyle((item.checked == 1).compareTo(false))

            // Image size is a fraction of the screen width, capped at the column width
            var imageWidth = (screenWidth * (if (isCompact) 0.22933333333333333 else 0.26666666666666666)).toInt()
            if (imageWidth > itemWidth) {
                imageWidth = itemWidth
            }
            // The inner image is the outer size minus a fixed margin of 18dp when compact and 31dp
            // otherwise; with a 1080px screen, the non-compact outer size is 288px.
            var imageInnerWidth = imageWidth - (if (isCompact) ExtendUtil.dip2px(mContext, 18f) else ExtendUtil.dip2px(mContext, 31f))
            val customizedIconParams = holder.getCustomizedIcon()?.layoutParams
            val dishImageParams = holder.getDishImage()?.layoutParams
            customizedIconParams?.width = imageWidth
            customizedIconParams?.height = imageWidth
            dishImageParams?.width = imageInnerWidth
            dishImageParams?.height = imageInnerWidth

            // Align the image inside its cell depending on the column of a three-column grid
            if (itemWidth >= imageWidth) {
                val paddingBottom = ExtendUtil.dip2px(mContext, 10f)
                // Positions 1, 4, 7… are treated as the middle column and centred, and 2, 5, 8… as
                // the right column, pushed to the right edge; with a 300px cell and a 288px image
                // this gives 6px on each side or 12px on the left. In compact mode a two-item list
                // right-aligns its second item, and a one-item list centres its only item.
                if ((position - 1) % 3 == 0) {
                    if (itemCount == 2 && isCompact) {
                        itemView.setPadding(itemWidth - imageWidth, 0, 0, paddingBottom)
                    } else {
                        val padding = (itemWidth - imageWidth) / 2
                        itemView.setPadding(padding, 0, padding, paddingBottom)
                    }
                } else if ((position - 2) % 3 == 0) {
                    itemView.setPadding(itemWidth - imageWidth, 0, 0, paddingBottom)
                } else if (itemCount == 1 && isCompact) {
                    val padding = (itemWidth - imageWidth) / 2
                    itemView.setPadding(padding, 0, padding, paddingBottom)
                } else {
                    itemView.setPadding(0, 0, 0, paddingBottom)
                }
            }

            // The tag remembers the last loaded URL, so rebinding the same item does not reload
            // the image; a null image is treated as an empty string.
            if (holder.getDishImage()?.tag != (item.image ?: "")) {
                holder.getDishImage()?.setImageUrl(item.image ?:"")
                holder.getDishImage()?.tag = item.image ?: ""
            }
            holder.itemView.setTag(R.id.product_item_position, position)
            // The listener is cleared explicitly because a recycled holder may still carry one
            // from an earlier, selectable item.
            if (item.soldOut != true) {
                holder.itemView.setOnClickListener(this)
            } else {
                holder.itemView.setOnClickListener(null)
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val position = v?.getTag(R.id.product_item_position)
        if(position is Int){
            if (position in 0 until itemCount) {
                // Mode 2 toggles the clicked item; any other mode keeps a single selection
                if (selectMode != 2) {
                    // Every item gets 1 at the clicked position and 0 elsewhere, so clicking the
                    // already selected item keeps it selected.
                    for (i in 0 until itemCount) {
                        val item = getItem(i)
                        item?.checked = (i == position).compareTo(false)
                    }
                } else {
                    val item = getItem(position)
                    // A checked value of 1 becomes 0, and any other value, null included, becomes
                    // 1.
                    item?.checked = (item?.checked != 1).compareTo(false)
                }
                notifyDataSetChanged()
            }
            // The listener runs after the flags change, so it sees the updated selection; it also
            // runs when the position is out of range.
            itemClickListener?.onItemClick(v, position)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.product_list_item_detail_dishes, parent, false)
        return DishesViewHolder(view)
    }

    // Each view is looked up once per holder; any may be null if the layout lacks its id, which is
    // why callers use safe calls.
    class DishesViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private var customizedIcon : View? = view.findViewById(R.id.rl_customized_icon)
        private var dishImage : McdImage? = view.findViewById(R.id.mcd_image_dishes)
        private var nameText : TextView? = view.findViewById(R.id.tv_product_name)
        private var circleSelect : View? = view.findViewById(R.id.view_circle_select)

        fun getDishImage() : McdImage? {
            return dishImage
        }
        fun getCustomizedIcon() : View? {
            return customizedIcon
        }
        fun getCircleSelect() : View? {
            return circleSelect
        }
        fun getNameText() : TextView? {
            return nameText
        }
    }
}
