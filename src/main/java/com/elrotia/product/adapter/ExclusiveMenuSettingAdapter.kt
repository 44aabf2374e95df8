/*
 * Shows a list of selectable exclusive-menu settings, each with a rounded background, a title and
 * a subtitle that may highlight a value. setDataList copies the given items into the adapter's own
 * list, and getDataList returns that same list, so the checked flags that ItemClickListener
 * changes can be read back from it. Each bind fills the views from one ExclusiveItem and attaches
 * a new ItemClickListener tied to that item and holder.
 */
package com.elrotia.product.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ColorUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.product.R
import com.elrotia.product.model.ExclusiveSettingModel

class ExclusiveMenuSettingAdapter : RecyclerView.Adapter<ExclusiveMenuSettingAdapter.ViewHolder>() {

    /**
     * The adapter owns this list; setDataList replaces its contents instead of keeping the
     * caller's list.
     */
    private var dataList: ArrayList<ExclusiveSettingModel.ExclusiveItem> = arrayListOf()

    fun setDataList(list: ArrayList<ExclusiveSettingModel.ExclusiveItem>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun getDataList(): ArrayList<ExclusiveSettingModel.ExclusiveItem> {
        return dataList
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // There is only one layout, so viewType is ignored.
        return createViewHolder(parent)
    }

    fun createViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.product_item_exclusive_menu_setting, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]

        item.bgImage?.let {
            // The background is loaded with rounded corners of radius 10f, and it is left
            // untouched when bgImage is null.
            holder.getBackgroundImage()?.loadRoundedImage(it, 10f)
        }

        holder.getTitleView()?.apply {
            if (item.title != null) {
                this.setVisibility(View.VISIBLE)
                holder.getTitleView()?.text = item.title
            } else {
                this.setVisibility(View.GONE)
            }
        }
        // The title color changes only when titleColor is present.
        item.titleColor?.let {
            holder.getTitleView()?.setTextColor(ColorUtil.parseColor(it))
        }

        holder.getSubTitleView()?.apply {
            val subTitle = item.subTitle
            if (subTitle != null) {
                this.setVisibility(View.VISIBLE)
                item.subTitleColor?.let {
                    holder.getSubTitleView()?.setTextColor(ColorUtil.parseColor(it))
                }

                val content = SpannableStringBuilder()
                // Every "$" in the subtitle is replaced by subTitleVariate, and only its first
                // occurrence is styled; for example, "Save $ today" with "5" becomes "Save 5
                // today", with start 5 and end 6.
                if (item.subTitleVariate != null) {
                    var text = subTitle.replace("$", item.subTitleVariate ?: "")
                    val start = text.indexOf(item.subTitleVariate ?: "")
                    val end = start + (item.subTitleVariate?.length ?: 0)
                    content.append(text)
                    // When the value is found, it gets the bold typeface and a color from
                    // subTitleVariateColor, with R.color.lib_black_999 passed as the fallback.
                    if (start > -1) {
                        val typeface = FontUtil.getSpeedeeBold(holder.itemView.context)
                        val colorSpan = CustomTypefaceSpan("", typeface)
                        content.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val color = ColorUtil.parseColor(
                            item.subTitleVariateColor,
                            ContextCompat.getColor(holder.itemView.context, R.color.lib_black_999)
                        )
                        val foreSpan = ForegroundColorSpan(color)
                        content.setSpan(foreSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } else {
                    content.append(subTitle)
                }
                holder.getSubTitleView()?.text = content
            } else {
                this.setVisibility(View.GONE)
            }
        }

        holder.getSelectorIcon()?.apply {
            // A null checked value shows as unselected.
            this.setSelected(item.checked ?: false)
        }

        // A new listener is made on every bind, so a tap always acts on the item currently shown
        // in this holder.
        holder.itemView.setOnClickListener(ItemClickListener(item, holder))
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var selectorIcon: ImageView? = view.findViewById(R.id.selector)
        private var titleView: TextView? = view.findViewById(R.id.title)
        private var subTitleView: TextView? = view.findViewById(R.id.subTitle)
        private var backgroundImage: McdImage? = view.findViewById(R.id.background_view)

        fun getBackgroundImage(): McdImage? {
            return backgroundImage
        }


        fun getSelectorIcon(): ImageView? {
            return selectorIcon
        }

        fun getSubTitleView(): TextView? {
            return subTitleView
        }

        fun getTitleView(): TextView? {
            return titleView
        }
    }
}
