/*
 * Binds a RecyclerView list of conflicting cart items to one shared row layout, where each row is
 * either a coupon (productType 1) or a dish. onBindViewHolder looks up the item through getItem
 * and then takes the coupon branch or the dish branch. Each branch sets texts, backgrounds and the
 * visibility of the optional views. Last, it sets the row's bottom margin from its position.
 * ConflictViewHolder finds the row's views once when it is created, so binding only reads its
 * fields. Rows are recycled, so each branch must set the visibility of every view it can leave
 * hidden or shown.
 */
package com.elrotia.library.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import com.elrotia.library.R
import com.elrotia.library.model.cart.CartConflictItem
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.StringUtil
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * 冲突弹窗 - 菜品/优惠券
 */
class CouponConflictAdapter(
    val context: Context,
    var items: ArrayList<CartConflictItem>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Returns null for any position outside 0 until itemCount. When items is null, itemCount is 0,
     * so the range is empty and items is never dereferenced.
     */
    fun getItem(position: Int): CartConflictItem? {
        return if (position in 0 until itemCount) items!![position] else null
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        // A null item or a holder of another type leaves the row exactly as it was last bound.
        if (item == null) {
            return
        }
        if (holder !is ConflictViewHolder) {
            return
        }

        val viewHolder = holder

        // 是否展示标题
        viewHolder.typeTitleLayout?.visibility = if (TextUtils.isEmpty(item.typeTitle)) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // 图片
        viewHolder.productImage?.setImageUrl(item.productImage ?: "")

        // Only productType 1 is treated as a coupon; null or any other value goes to the dish
        // branch.
        if (item.productType != null && item.productType == 1) {
            // 1:券
            viewHolder.typeTitleView?.text = context.getString(R.string.lib_title_coupon)

            // The title is capped at the screen width minus 235dp for coupons, and minus 179dp for
            // dishes.
            viewHolder.titleView?.maxWidth = AppConfig.screenWidth - ExtendUtil.dip2px(context, 235f)
            viewHolder.tagView?.visibility = View.GONE
            // This visibility is provisional: the subTitleView block below sets it again from both
            // counts.
            viewHolder.subTitleView?.visibility = if ((item.totalLeftCount ?: 0) > 0) View.VISIBLE else View.GONE
            viewHolder.priceView?.visibility = View.GONE

            viewHolder.productBgView?.background = ContextCompat.getDrawable(context, R.drawable.lib_coupon_bg_gray)

            // 配送类型用orderType区分
            val isPickUp = item.orderType == null || item.orderType != 2
            viewHolder.tagView?.setTextColor(ContextCompat.getColor(context, if (isPickUp) R.color.lib_black_333 else R.color.lib_white))
            viewHolder.tagView?.text = context.getString(if (isPickUp) R.string.lib_tag_pick_up else R.string.lib_tag_delivery)
            viewHolder.tagView?.background = ContextCompat.getDrawable(context, if (isPickUp) R.drawable.lib_coupon_bg_tag_yellow else R.drawable.lib_coupon_bg_tag_red)
            viewHolder.titleView?.text = item.productName

            viewHolder.subTitleView?.run {
                val todayLeft = item.todayLeftCount
                val totalLeft = item.totalLeftCount
                // The remaining-uses line is shown only when both counts are present and above
                // zero.
                if (todayLeft == null || totalLeft == null || todayLeft <= 0 || totalLeft <= 0) {
                    visibility = View.GONE
                    return@run
                }
                visibility = View.VISIBLE

                val todayCountStr = (item.todayLeftCount ?: 0).toString()
                val totalCountStr = (item.totalLeftCount ?: 0).toString()

                val subTitleStr = context.getString(R.string.lib_coupon_use_times, item.todayLeftCount ?: 0, item.totalLeftCount ?: 0)
                val indexStyleSpanBuilder = SpannableStringBuilder(subTitleStr)

                // The counts are found by searching the formatted string. The first occurrence of
                // today's count gets bold 13sp text, and it is styled only when it ends before the
                // last character.
                val todayCntStart: Int = subTitleStr.indexOf(todayCountStr)
                val todayCntEnd = todayCountStr.length + todayCntStart
                if (todayCntStart >= 0 && todayCntEnd > todayCntStart && todayCntEnd < subTitleStr.length) {
                    indexStyleSpanBuilder.setSpan(StyleSpan(Typeface.BOLD), todayCntStart, todayCntEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    indexStyleSpanBuilder.setSpan(AbsoluteSizeSpan(13, true), todayCntStart, todayCntEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // Searching from todayCntEnd makes equal counts, say 3 and 3, land on two separate
                // occurrences instead of styling the same digits twice.
                val totalCntStart: Int = subTitleStr.indexOf(totalCountStr, todayCntEnd)
                val totalCntEnd = totalCountStr.length + totalCntStart
                if (totalCntStart >= 0 && totalCntEnd > totalCntStart && todayCntEnd < subTitleStr.length) {
                    indexStyleSpanBuilder.setSpan(StyleSpan(Typeface.BOLD), totalCntStart, totalCntEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    indexStyleSpanBuilder.setSpan(AbsoluteSizeSpan(13, true), totalCntStart, totalCntEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                text = indexStyleSpanBuilder
            }

            // A null or empty timeRange hides the period line.
            viewHolder.usePeriodView?.visibility = if (TextUtils.isEmpty(item.timeRange)) View.GONE else View.VISIBLE
            viewHolder.usePeriodView?.text = item.timeRange
        } else {
            // 其他:商品
            viewHolder.typeTitleView?.text = context.getString(R.string.lib_title_dishes)
            viewHolder.titleView?.maxWidth = AppConfig.screenWidth - ExtendUtil.dip2px(context, 179f)

            // Coupon-only views are hidden here so that a recycled coupon row does not leave them
            // visible for a dish.
            viewHolder.tagView?.visibility = View.GONE
            viewHolder.subTitleView?.visibility = View.GONE
            viewHolder.usePeriodView?.visibility = View.GONE
            viewHolder.priceView?.visibility = View.VISIBLE
            viewHolder.productBgView?.background = ContextCompat.getDrawable(context, R.drawable.lib_bg_product_gray_5dp)
            viewHolder.titleView?.text = item.productName

            val priceView = viewHolder.priceView
            val productPrice = item.productPrice
            if (priceView != null && productPrice != null) {
                priceView.visibility = View.VISIBLE
                // The price is multiplied by 100 and formatted with "#.##" before display; for
                // example, 12.5 becomes "1250" and 0.015 becomes "1.5".
                priceView.text = StringUtil.getPriceForShow(context, DecimalFormat("#.##").format(productPrice * BigDecimal(100)), 11, 14, "")
            }
        }

        // Every row except the last gets a 10dp bottom margin. The margin is set only when the
        // params are RecyclerView.LayoutParams.
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams is RecyclerView.LayoutParams) {
            layoutParams.setMargins(0, 0, 0, if (position == itemCount - 1) 0 else ExtendUtil.dip2px(context, 10f))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // One layout serves both coupon and dish rows; viewType is not used.
        val view = LayoutInflater.from(context).inflate(R.layout.lib_list_item_coupon_and_product, parent, false)
        return ConflictViewHolder(view)
    }

    /**
     * Holds the row's views, looked up once by id; a field is null if the inflated layout lacks
     * that id.
     */
    class ConflictViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var typeTitleLayout: RelativeLayout? = null // 分类标题布局
        var typeTitleView: TextView? = null   // 分类标题 （券和商品）

        var productBgView: View? = null // 背景
        var productImage: McdImage? = null // 产品图
        var tagView: TextView? = null   // 配送or外带 (券才有）
        var titleView: TextView? = null // 商品标题
        var subTitleView: TextView? = null // 剩余次数(券才有)
        var usePeriodView: TextView? = null // 使用时段(券才有)
        var priceView: TextView? = null // 产品价格（商品才有）

        init {
            typeTitleLayout = itemView.findViewById(R.id.rl_type_title)
            typeTitleView = itemView.findViewById(R.id.tv_type_title)

            productBgView = itemView.findViewById(R.id.view_product_bg)
            productImage = itemView.findViewById(R.id.iv_product)
            tagView = itemView.findViewById(R.id.tv_tag)
            titleView = itemView.findViewById(R.id.tv_title)
            subTitleView = itemView.findViewById(R.id.tv_sub_title)
            usePeriodView = itemView.findViewById(R.id.tv_use_period)
            priceView = itemView.findViewById(R.id.tv_price)
        }
    }
}
