/*
 * Binds a mixed list of redeem entries into a RecyclerView that uses a staggered grid.
 * onCreateViewHolder picks a layout and holder class from each item's type, and onBindViewHolder
 * fills either product cards or image tiles from the entry's redeem data. Taps on product cards go
 * to the listener set through setOnItemClickListener. Taps on image tiles open the entry's jump
 * URL through UrlRouter. For image tiles that carry a mark, a PaddingLayoutListener waits for
 * layout and then indents the name by the width of the mark label.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.api.AppConfig
import app.list.item.RedeemItem
import app.router.UrlRouter
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.mall.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.jvm.internal.Ref

/**
 * A null items list is treated as empty. listType is only compared with "2", and nothing here
 * reassigns it, so every card in one adapter takes the same branch.
 */
class IntegralListAdapter(private val mContext: Context, var items: ArrayList<RedeemItem>?,private var listType: String?):
    RecyclerView.Adapter<ViewHolder>() {
    /**
     * Only product cards report to this listener. While it is null their taps are still tracked
     * but go nowhere else.
     */
    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.itemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // A null item yields type 0, which onCreateViewHolder sends to the error layout unless 0
        // matches one of the RedeemItem type values.
        return this.items?.get(position)?.itemType ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items?.get(position)
        // Only type-one and type-four entries are bound; the other types keep their inflated
        // layout as is.
        if (item?.itemType == RedeemItem.typeOne()) {
            // The cast holds because onCreateViewHolder pairs typeOne with WaterFallViewHolder.
            val viewHolder = holder as WaterFallViewHolder
            // An entry without redeem data returns early, so a recycled holder keeps showing
            // whatever it last bound.
            val redeem = item.redeem ?: return
            viewHolder.productImage?.setImageUrlWithRadii(
                redeem.url,
                ExtendUtil.dip2px(mContext, 10f).toFloat(),
                ExtendUtil.dip2px(mContext, 10f).toFloat(),
                0f,
                0f
            )
            val layoutParams: ViewGroup.LayoutParams? = viewHolder.productImage?.layoutParams
            // Height comes from itemWidth and the entry's imgType, with 1.22 used when imgType is
            // null; toInt then truncates the result.
            val height = NumberUtil.doubleMul(
                viewHolder.itemWidth.toDouble(),
                redeem.imgType?.toDouble() ?: 1.22
            )
            // The view's own params object is changed in place, so the new size applies on its
            // next layout.
            layoutParams?.apply {
                width = viewHolder.itemWidth
                this.height = height.toInt()
            }
            // Each optional text is hidden when empty and explicitly shown otherwise, so a
            // recycled card never keeps an earlier entry's visibility.
            if (redeem.label.isNullOrEmpty()) {
                viewHolder.labelText?.visibility = GONE
            } else {
                viewHolder.labelText?.visibility = VISIBLE
                viewHolder.labelText?.text = redeem.label
                val labelDrawable = viewHolder.labelText?.background
                if (labelDrawable is GradientDrawable) {
                    try {
                        // A null or malformed labelColor makes parseColor throw. The exception is
                        // swallowed, so the background keeps its current color.
                        labelDrawable.setColor(Color.parseColor(redeem.labelColor))
                    } catch (e: Exception) {

                    }
                }
            }
            viewHolder.productNameText?.text = redeem.name

            if (redeem.selling.isNullOrEmpty()) {
                viewHolder.subtitleText?.visibility = GONE
            } else {
                viewHolder.subtitleText?.visibility = VISIBLE
                viewHolder.subtitleText?.text = redeem.selling
            }

            if (redeem.deduction.isNullOrEmpty()) {
                viewHolder.cardText?.visibility = GONE
            } else {
                viewHolder.cardText?.visibility = VISIBLE
                viewHolder.cardText?.text = redeem.deduction
            }

            if (redeem.unitPrice.isNullOrEmpty()) {
                viewHolder.linerPriceText?.visibility = GONE
            } else {
                viewHolder.linerPriceText?.visibility = VISIBLE
                viewHolder.linerPriceText?.text = redeem.unitPrice
                // Draws the original price with a strike-through line.
                viewHolder.linerPriceText?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            }

            viewHolder.typeImage?.setImageUrl(redeem.unitIcon)
            viewHolder.integralNumText?.text = redeem.points

            val params =  viewHolder.integralNumText?.layoutParams as ConstraintLayout.LayoutParams
            // In list type "2" the points text gets a fixed 65dp width, and the grade text is
            // hidden while keeping its space. Otherwise the points text is capped at 40dp while
            // warming up and 45dp for any other status.
            if (listType == "2"){
                params.width = ExtendUtil.dip2px(mContext, 65F)
                viewHolder.gradeText?.visibility = INVISIBLE
            }else{
                if (redeem.status == "WARMUP"){
                    viewHolder.integralNumText?.maxWidth = ExtendUtil.dip2px(mContext, 40f)
                }else{
                    viewHolder.integralNumText?.maxWidth = ExtendUtil.dip2px(mContext, 45f)
                }
                viewHolder.gradeText?.visibility = VISIBLE
            }

            // A WARMUP entry shows a grey "not started" button; any other status shows the orange
            // exchange button.
            val buttonDrawable = viewHolder.buttonText?.background as? GradientDrawable
            if (redeem.status == "WARMUP") {
                buttonDrawable?.setColor(ContextCompat.getColor(mContext, R.color.lib_gray_EEE))
                viewHolder.buttonText?.text = mContext.getString(R.string.mall_point_not_start)
            } else {
                buttonDrawable?.setColor(ContextCompat.getColor(mContext, R.color.lib_orange_FFBC0D))
                viewHolder.buttonText?.text = mContext.getString(R.string.mall_point_exchange)
            }

            // The click reports the position captured at bind time together with the entry's name
            // and spuId, then records the click for analytics.
            viewHolder.container?.setOnClickListener {  view ->
                itemClickListener?.onItemClick(position,redeem.name,redeem.spuId)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }else if (item?.itemType == RedeemItem.typeFour()){
            val viewHolder = holder as  LegoViewHolder
            val redeem = item.redeem ?: return

            // The whole tile is clickable and routes to the entry's jump URL.
            holder.itemView.setOnClickListener { view ->
                UrlRouter.openUrl(mContext, redeem.androidIosJumpUrl)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            val radius = ExtendUtil.dip2px(mContext, 10f).toFloat()
            // All four corners are rounded by 10dp, and a null url is passed as an empty string.
            viewHolder.image?.setImageUrlWithRadii(redeem.url ?: "", radius, radius, radius, radius)

            val params = viewHolder.image?.layoutParams
            params?.width = viewHolder.itemWidth
            // This is the same height rule as the product card, but LegoViewHolder's itemWidth is
            // narrower.
            val height = NumberUtil.doubleMul(
                    viewHolder.itemWidth.toDouble(),
                    redeem.imgType?.toDouble() ?: 1.22
            )
            params?.apply {
                width = viewHolder.itemWidth
                this.height = height.toInt()
            }


            // With no name, both texts are hidden. With a name but no mark, only the name is
            // shown. With both, the label shows the mark and the name is written later by the
            // layout listener.
            if (redeem.name.isNullOrEmpty()) {
                viewHolder.labelText?.visibility = GONE
                viewHolder.contentText?.visibility = GONE
            } else {
                viewHolder.labelText?.visibility = VISIBLE
                viewHolder.contentText?.visibility = VISIBLE
                if (redeem.mark.isNullOrEmpty()) {
                    viewHolder.labelText?.visibility = GONE
                    viewHolder.contentText?.text = redeem.name
                } else {
                    viewHolder.labelText?.text = redeem.mark
                    // Each bind gets a fresh empty holder, so the listener's spaces always start
                    // from an empty string.
                    val paddingText = Ref.ObjectRef<String>()
                    paddingText.element = ""
                    // The label width can only be measured once the views are laid out, so the
                    // name is written on the next global layout pass.
                    viewHolder.contentText?.viewTreeObserver?.addOnGlobalLayoutListener(
                        PaddingLayoutListener(holder, paddingText, redeem)
                    )
                    val labelDrawable = viewHolder.labelText?.background
                    if (labelDrawable is GradientDrawable) {
                        try {
                            // For tiles, the label color comes from the colon field; a bad value
                            // is ignored as above.
                            labelDrawable.setColor(Color.parseColor(redeem.colon))
                        } catch (e: Exception) {

                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // typeOne maps to the points card, typeTwo to the bottom layout and typeFour to the tile.
        // Any other type, typeThree included, gets the error layout with a field-less holder.
        if (viewType == RedeemItem.typeOne()) {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.mall_list_item_integral, parent, false)
            return WaterFallViewHolder(view)
        } else if(viewType == RedeemItem.typeTwo()){
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.mall_list_item_integral_bottom, parent, false)
            return BottomViewHolder(view)
        }else if(viewType == RedeemItem.typeFour()) {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.mall_list_item_lego, parent, false)
            return LegoViewHolder(view)
        }

        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.mall_list_error, parent, false)
        return BottomViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.layoutPosition
        val type: Int  = getItemViewType(holder.layoutPosition)
        // Bottom and type-three rows span every column. The cast assumes the RecyclerView is laid
        // out by a StaggeredGridLayoutManager.
        if (type == RedeemItem.typeTwo() || type == RedeemItem.typeThree()) {
            (holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan =
                true
        }
    }

    interface OnItemClickListener{
        /**
         * position, name and spuId are all passed as nullable values.
         */
        fun onItemClick(position: Int?, name: String?, spuId: Long?)
    }

    class WaterFallViewHolder internal constructor(itemView: View) : ViewHolder(itemView) {
        /**
         * Half the screen minus 5dp. For example, if 5dp is 15 px on a 1080 px screen, the result
         * is (1080 - 15) / 2 = 532 after integer division.
         */
        var itemWidth: Int
        var container: ConstraintLayout? = null
        var linerPriceText: TextView? = null
        var cardText: TextView? = null
        var productImage:McdImage? = null
        var labelText: TextView? = null
        var productNameText: TextView? = null
        var subtitleText: TextView? = null
        var integralNumText: TextView? = null
        var typeImage:McdImage? = null
        var buttonText: TextView? = null
        var gradeText: TextView? = null
        init {
            val screenWidth: Int = AppConfig.screenWidth
            itemWidth = (screenWidth - ExtendUtil.dip2px(itemView.context, 5f)) / 2
            container = itemView.findViewById(R.id.ctl_integral)
            linerPriceText = itemView.findViewById(R.id.tv_product_liner_price)
            cardText = itemView.findViewById(R.id.tv_product_card)
            productImage = itemView.findViewById(R.id.iv_product)
            labelText = itemView.findViewById(R.id.tv_label)
            productNameText = itemView.findViewById(R.id.tv_product_name)
            subtitleText = itemView.findViewById(R.id.tv_product_subtitle)
            integralNumText = itemView.findViewById(R.id.tv_intrgral_num)
            typeImage = itemView.findViewById(R.id.iv_type)
            buttonText = itemView.findViewById(R.id.tv_button)
            gradeText = itemView.findViewById(R.id.tv_grade)
        }
    }

    /**
     * Holds no views; the bottom and error layouts need no binding.
     */
    class BottomViewHolder internal constructor(itemView: View) : ViewHolder(itemView)

    inner class LegoViewHolder internal constructor(itemView: View) : ViewHolder(itemView){
        /**
         * This subtracts 55dp instead of 5dp. For example, if 55dp is 165 px on a 1080 px screen,
         * the result is 915 / 2 = 457.
         */
        var itemWidth: Int = (AppConfig.screenWidth - ExtendUtil.dip2px(itemView.context, 55f)) / 2
        var image: McdImage? = null
        var contentText: TextView? = null
        var labelText: TextView? = null
        init {
            image = itemView.findViewById(R.id.mcd_image_product)
            contentText = itemView.findViewById(R.id.tv_content)
            labelText = itemView.findViewById(R.id.tv_label)
        }
    }
}
