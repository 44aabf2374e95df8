/*
 * Binds LabelItem rows to one of two layouts chosen by item type: type 1 shows a label's icon,
 * name and info, and type 2 shows a promotion activity's tag, its name followed by a small icon,
 * its introduction and a divider. The base quick adapter takes the layouts registered in init,
 * picks one by each item's type, and then calls convert with the matching holder. The promote
 * row's container is registered as a child-click view, so taps on it go to the adapter's
 * child-click listener.
 */
package com.elrotia.mall.adapter

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.SpacedImageSpan
import app.list.item.LabelItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bumptech.glide.Glide
import com.elrotia.component.tag.TagTxtView
import com.elrotia.library.ui.view.McdImage
import com.elrotia.mall.R
import com.elrotia.reward.model.Label

class MallNormalDialogAdapter(list: MutableList<LabelItem>?): BaseMultiItemQuickAdapter<LabelItem, BaseViewHolder>(list) {

    /**
     * The numbers 1 and 2 must equal the type values that LabelItem reports, because convert
     * switches on the same numbers.
     */
    init {
        addItemType(1, R.layout.mall_item_normal_dialog)
        addItemType(2, R.layout.mall_item_promote_dialog)
        addChildClickViewIds(R.id.ctl_promote_item)
    }
    
    override fun convert(holder: BaseViewHolder, item: LabelItem) {
        when(holder.itemViewType) {
            1 -> {
                val label: Label? = item.label
                val mcdImage = holder.getView<McdImage>(R.id.iv_dialog_title)
                label?.run {
                    // Only an icon that is present but empty hides the image; a null icon gives
                    // false here, so it takes the else branch, which shows the view and hands null
                    // to Glide.
                    if (icon?.isEmpty() == true) {
                        holder.setGone(R.id.iv_dialog_title, true)
                    } else {
                        holder.setGone(R.id.iv_dialog_title, false)
                        Glide.with(context).load(this.icon).into(mcdImage)
                    }
                    holder.setText(R.id.tv__dialog_title, name)
                    holder.setText(R.id.tv_dialog_subtitle, info)
                }
            }
            2 -> {
                val activity = item.activity
                // The tag text is capped at 9 characters: a 12-character label keeps indices 0 to
                // 8, a shorter one is kept whole, and a null label stays null.
                val s = if ((activity?.label?.length ?: 0) > 9) {
                    activity?.label?.substring(startIndex =  0, endIndex = 9)
                } else {
                    activity?.label
                }

                // 活动标签
                val tagTxtView = holder.getView<TagTxtView>(R.id.ttv_promote_tag)
                tagTxtView.setTagText(s, activity?.labelColor)

                val tvTitle = holder.getView<TextView>(R.id.tv_promote_name)
                val name = activity?.name ?: ""
                val spannableString = SpannableStringBuilder(name)
                // The !! throws if this drawable resource cannot be loaded.
                val drawable: Drawable = ContextCompat.getDrawable(context, R.drawable.mall_detail_promote_item_setting_icon)!!
                // The height is also set to intrinsicWidth, so the icon is laid out as a square
                // sized by its natural width.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicWidth)
                // The span covers the name's last character, from length-1 to length (3 to 4 for a
                // four-character name); an empty name would give a start of -1, which setSpan
                // rejects, so that case is skipped.
                if (name.isNotEmpty()) {
                    spannableString.setSpan(SpacedImageSpan(drawable, 0, 0), name.length - 1, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                tvTitle.text = spannableString

                holder.setText(R.id.tv_promote_desc, activity?.introduction)

                val dividerView = holder.getView<View>(R.id.view_divide_line)
                // A checked item makes the divider INVISIBLE, which keeps its space, rather than
                // GONE; any other value shows it.
                when(item.checked) {
                    true -> {
                        dividerView.visibility = View.INVISIBLE
                    }
                    else -> {
                        dividerView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
