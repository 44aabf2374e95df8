/*
 * Shows a list of spec options as selectable cards and keeps the selection in each SpecItem's
 * isDefault flag. onBindViewHolder styles each card from isDefault, isEnable, specTag and
 * specsStyle. The adapter is the click listener for every row and reads the row position from a
 * view tag. onClick sets isDefault so that only the clicked item holds 1, rebinds all rows, then
 * reports the position and standardsType to the listener. Flag changes write straight into the
 * SpecItem objects, so the caller's list sees them.
 */
package com.elrotia.product.adapter.detail

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.model.detail.SpecItem
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ColorUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.listener.OnStandardsSelectListener

/**
 * One click listener serves all rows, so each row's position travels in a view tag rather than in
 * a per-row lambda.
 */
class DetailStandardsAdapter(val mContext: Context, private var specItems: ArrayList<SpecItem>?, private var listener: OnStandardsSelectListener?, private val standardsType: Int, private val hideSpread: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    private val margin: Int = ExtendUtil.dip2px(mContext, 10f)

    /**
     * Rebinds every row from the current list and the item flags.
     */
    fun refresh(isFullGrid: Boolean) {
        notifyDataSetChanged()
    }

    fun getItem(position: Int): SpecItem? {
        // Out-of-range positions return null. With a null list itemCount is 0, so the !! only runs
        // on a non-null list.
        if (position in 0 until itemCount) {
            return specItems!![position];
        } else {
            return null
        }
    }

    /**
     * A null list counts as empty.
     */
    override fun getItemCount(): Int = specItems?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: SpecItem? = getItem(position)
        if (item != null) {
            if (holder is StandardsViewHolder) {
                // Name and text color are reset on each bind because holders are recycled and the
                // disabled branch below dims the text.
                holder.typeView?.text = item?.name ?: ""
                holder.typeView?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_gray_222))
                if (item.isDefault == 1) {
                    // Spread text and the switch image are set only for lists of at most two
                    // items; with three items neither view is touched.
                    if ((specItems?.size ?: 0) <= 2) {
                        if (!hideSpread) {
                            holder.spreadView?.text = item.spread ?: ""
                        }
                        holder.switchImage?.visibility = View.VISIBLE
                        holder.switchImage?.setScaleImageUrl(item.selectedImage)
                    }
                    // The selected card gets the yellow background and bold text; unselected cards
                    // get the gray background and normal weight.
                    holder.contentLayout?.setBackgroundResource(R.drawable.product_bg_stroke_and_solid_yellow_corner)
                    holder.typeView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                } else {
                    if ((specItems?.size ?: 0) <= 2) {
                        if (!hideSpread) {
                            holder.spreadView?.text = item.spread ?: ""
                        }
                        holder.switchImage?.visibility = View.VISIBLE
                        holder.switchImage?.setScaleImageUrl(item.unselectedImage)
                    }
                    holder.contentLayout?.setBackgroundResource(R.drawable.product_bg_stroke_alpha_gray_corner)
                    holder.typeView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                // The row's position is stored under product_item_position for onClick to read
                // back.
                holder?.itemView?.setOnClickListener(this)
                holder?.itemView?.setTag(R.id.product_item_position, position)
                // A disabled view does not deliver clicks, so unavailable specs cannot be
                // selected.
                holder.itemView.isEnabled = item.isEnable
                // This runs after the selection styling, so its dimmed background replaces the
                // yellow or gray one even on a selected item.
                if (!item.isEnable) {
                    holder.tipView?.visibility = View.GONE
                    holder.rightCardView?.visibility = View.GONE
                    holder.noSaleView?.visibility = View.VISIBLE
                    holder.contentLayout?.setBackgroundResource(R.drawable.product_bg_stroke_alpha_gray_corner_enable)
                    holder.typeView?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_gray_222_alpha_57))
                } else {
                    holder.noSaleView?.visibility = View.GONE
                    // The tag shows whenever its text is non-null. A null or malformed color
                    // string throws inside the try, and the tag keeps its layout colors.
                    if (item.specTag?.specTagText != null) {
                        holder.rightCardView?.visibility = View.VISIBLE
                        holder.rightCardView?.text = item.specTag?.specTagText
                        try {
                            // The background is recolored only when it is a GradientDrawable;
                            // otherwise the safe cast skips it.
                            holder.rightCardView?.setTextColor(Color.parseColor(item.specTag?.specTagFontColor!!))
                            (holder.rightCardView?.background as? GradientDrawable)?.setColor(Color.parseColor(item.specTag?.specTagBgColor!!))
                        } catch (ex: Exception) {
                            Log.e("rightInfo", "set tag color error")
                        }
                    } else {
                        holder.rightCardView?.visibility = View.GONE
                    }
                    if (item.specsStyle != null) {
                        val subColor: String? = item.specsStyle?.subColor
                        val subName: String? = item.specsStyle?.subName
                        // The tip shows only when subName is non-empty. The brown resource color
                        // is passed as the default for subColor.
                        if (!TextUtils.isEmpty(subName)) {
                            holder.tipView?.visibility = View.VISIBLE
                            holder.tipView?.setTextColor(ColorUtil.parseColor(subColor, ContextCompat.getColor(mContext, R.color.lib_brown_CBAA70)))
                            holder.tipView?.text = subName ?: ""
                        } else {
                            holder.tipView?.visibility = View.GONE
                        }
                    } else {
                        holder.tipView?.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // A missing or non-Int tag makes the click do nothing.
        val position: Any? = v?.getTag(R.id.product_item_position)
        if (position is Int) {
            val item: SpecItem? = getItem(position)
            // Clicking the already selected item returns early and does not notify the listener.
            if (item == null || item.isDefault == 1) {
                return
            }

            // Only the clicked spec stays marked as default
            if (position in 0 until itemCount) {
                // With three items and a click on index 2, the flags become 0, 0, 1.
                for (index in 0 until itemCount) {
                    getItem(index)?.isDefault =
                            if (index == position) 1 else 0
                }
                // A full rebind is needed so the previously selected row also loses its highlight.
                notifyDataSetChanged()
            }

            // standardsType tells a shared listener which adapter's selection changed.
            listener?.notifyUpdateEnable(position.toInt(), standardsType)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses the same layout, so viewType is not read.
        val viewItem = LayoutInflater.from(mContext).inflate(R.layout.product_list_item_cafe_standards, parent, false)
        return StandardsViewHolder(viewItem)
    }

    /**
     * Child views are looked up once per holder; a view missing from the layout stays null, which
     * is why bind uses ?. on each one.
     */
    inner class StandardsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var typeView: TextView? = null
        var switchImage: McdImage? = null
        var spreadView: TextView? = null
        var noSaleView: TextView? = null
        var rightCardView: TextView? = null
        var tipView: TextView? = null
        var contentLayout: LinearLayout? = null

        init {
            typeView = itemView.findViewById(R.id.rv_standards_type)
            switchImage = itemView.findViewById(R.id.mcd_image_switch)
            spreadView = itemView.findViewById(R.id.tv_product_spread)
            noSaleView = itemView.findViewById(R.id.tv_no_sale)
            rightCardView = itemView.findViewById(R.id.tv_right_card)
            tipView = itemView.findViewById(R.id.tv_product_tip)
            contentLayout = itemView.findViewById(R.id.ll_content)
        }
    }

    /**
     * A null argument keeps the previous list. The new list is stored by reference, not copied.
     */
    fun setSpecItems(coffeeSpecs: ArrayList<SpecItem>?) {
        if (coffeeSpecs != null) {
            specItems = coffeeSpecs
            notifyDataSetChanged()
        }
    }
}
