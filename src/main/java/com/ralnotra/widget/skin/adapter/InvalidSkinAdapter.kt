/*
 * Shows expired skins in a RecyclerView, with every row, the first and last included, backed by
 * one InvalidSkinBean. Position zero becomes a header and the last position a footer. Header and
 * body rows load the bean's skinGiftImg into an image whose height is 0.47 of the screen width
 * less 44dp, while the footer shows the bean's toolTips or a fallback string. The add methods
 * append and then rebind everything, and clearInvalidSkins empties the list. A footer height
 * passed with a batch is used by the next footer bind and then set back to zero.
 */
package com.ralnotra.widget.skin.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.ralnotra.widget.R
import com.ralnotra.widget.skin.bean.InvalidSkinBean

class InvalidSkinAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnSkinClickListener {

    }

    var clickListener: OnSkinClickListener? = null
    private val headerViewType = 1
    private val bodyViewType = 2
    private val footerViewType = 3
    private val invalidSkins = mutableListOf<InvalidSkinBean>()
    /**
     * Added to a dip2px result in the footer bind, so it is in pixels; zero means no extra height.
     */
    private var extraFooterHeight: Int = 0

    fun addInvalidSkins(invalidSkinList: List<InvalidSkinBean>) {
        invalidSkins.addAll(invalidSkinList)
        notifyDataSetChanged()
    }

    /**
     * A new height replaces any height that the footer has not yet used.
     */
    fun addInvalidSkinsWithFooterHeight(invalidSkinList: List<InvalidSkinBean>, footerHeight: Int) {
        invalidSkins.addAll(invalidSkinList)
        extraFooterHeight = footerHeight
        notifyDataSetChanged()
    }

    fun clearInvalidSkins() {
        invalidSkins.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return invalidSkins.size
    }

    /**
     * Position 0 is checked first, so a single item is a header and no footer exists, and two
     * items give a header and a footer with no body.
     */
    override fun getItemViewType(position: Int) : Int {
        if (position == 0) {
            return headerViewType
        } else if (position == invalidSkins.size - 1) {
            return footerViewType
        } else {
            return bodyViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // For example, a width of 1080 with 44dp converting to 132 leaves 948, so image rows are
        // 0.47 × 948 ≈ 445 tall.
        val screenWidth = AppConfig.screenWidth - ExtendUtil.dip2px(context, 44f)
        if (holder is HeaderHolder) {
            val layoutParams = holder.image.layoutParams
            layoutParams?.height = (0.47f * screenWidth).toInt()
            // Clearing the drawable stops a recycled holder from showing the previous item's image
            // while the new one loads.
            holder.image.setImageDrawable(null)
            holder.image.setScaleImageUrlOrAsGif(invalidSkins[position].skinGiftImg)
            holder.image.setOnClickListener {
                clickListener?.let {

                }
            }
        } else if (holder is BodyHolder) {
            val layoutParams = holder.image.layoutParams
            layoutParams?.height = (0.47f * screenWidth).toInt()
            holder.image.setImageDrawable(null)
            holder.image.setScaleImageUrlOrAsGif(invalidSkins[position].skinGiftImg)
            holder.image.setOnClickListener {
                clickListener?.let {

                }
            }
        } else {
            // Any holder that is not a header or a body must be a FooterHolder here, or the cast
            // throws.
            val footerHolder = holder as FooterHolder
            // The extra footer height is applied once, then reset
            if (extraFooterHeight > 0) {
                // The base is 120dp plus the extra pixels; if 120dp is 360 and the extra is 200,
                // the footer is 560 tall.
                val footerHeight = ExtendUtil.dip2px(context.applicationContext, 120f) + extraFooterHeight
                ExtendUtil.setViewLayoutParams(footerHolder.layout, ViewGroup.LayoutParams.MATCH_PARENT, footerHeight)
                extraFooterHeight = 0
            }

            // TextUtils.isEmpty treats null and an empty string alike, so both fall back to the
            // string resource.
            if (!TextUtils.isEmpty(invalidSkins[position].toolTips)) {
                footerHolder.textView.text = invalidSkins[position].toolTips
            } else {
                footerHolder.textView.text = context.applicationContext.resources.getString(R.string.widget_only_display_skin_that_has_expired_since_march2024)
            }
            footerHolder.layout.setOnClickListener {
                clickListener?.let {

                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than header or body inflates the footer layout, which matches the else
        // branch in onBindViewHolder.
        if (viewType == headerViewType) {
            val view = LayoutInflater.from(context).inflate(R.layout.widget_item_invalid_skin_header, parent, false)
            return HeaderHolder(view)
        } else if (viewType == bodyViewType) {
            val view = LayoutInflater.from(context).inflate(R.layout.widget_item_invalid_skin_body, parent, false)
            return BodyHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.widget_item_invalid_skin_footer, parent, false)
            return FooterHolder(view)
        }
    }

    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The header and body layouts share this view id, so both holders look up the image the
         * same way.
         */
        val image = itemView.findViewById<McdImage>(R.id.imv_invalid_skin)
    }

    inner class BodyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image = itemView.findViewById<McdImage>(R.id.imv_invalid_skin)
    }

    inner class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView = itemView.findViewById<TextView>(R.id.tev_invalid_skin)
        val layout = itemView.findViewById<FrameLayout>(R.id.layout_invalid_skin)
    }
}
