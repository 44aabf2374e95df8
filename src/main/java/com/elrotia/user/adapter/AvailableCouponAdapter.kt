/*
 * Shows a list of coupons as stacked cards in a RecyclerView, giving each coupon one of three
 * layouts depending on whether it is the top, middle or bottom card of its stack. setData replaces
 * the whole list, and onCreateViewHolder picks the layout from getItemViewType. The shared
 * ViewHolder.bindData then fills every card, adding the header, tip and pulse animation that only
 * TopViewHolder has. All holders share one AnimatorSet owned by the adapter, and release() drops
 * both it and the stored listener.
 */
package com.elrotia.user.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ColorUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.model.CouponInfo
import com.elrotia.user.view.CouponTagView

import app.api.AppConfig
import app.coupon.util.CouponTextFormatter
import app.core.coupon.listener.ActionClickListener
import app.core.coupon.listener.InstructionsClickListener
import app.core.coupon.listener.ScaleAnimatorListener
import app.core.coupon.listener.SelectCountsClickListener
import app.core.coupon.listener.UseButtonClickListener

class AvailableCouponAdapter(private val mContext: Context, private val mPageSource: String?) : RecyclerView.Adapter<AvailableCouponAdapter.ViewHolder>() {

    /**
     * Internal copy of the coupons; setData clears and refills it, so later changes to the
     * caller's list do not show here.
     */
    private val dataList = arrayListOf<CouponInfo>()
    /**
     * Replaced on every setData call, including with null.
     */
    var extraInfo: String? = null
    private var listener: (() -> Unit)? = null
    /**
     * Shared by every holder: a holder's init creates it only when it is null, and each top-card
     * bind with groupType "3" swaps it for a new set.
     */
    var animatorSet: AnimatorSet? = null
    private val pageName = "可用优惠券页"

    /**
     * Copies couponList rather than keeping it, then redraws the whole list with
     * notifyDataSetChanged instead of per-item updates.
     */
    fun setData(couponList: ArrayList<CouponInfo>, extraInfo: String?, listener: () -> Unit) {
        this.extraInfo = extraInfo
        this.listener = listener
        dataList.clear()
        dataList.addAll(couponList)
        notifyDataSetChanged()
    }

    /**
     * Only drops the references and does not cancel a running set. Later binds leave animatorSet
     * null at the swap step, so no pulse starts until a newly created holder makes a fresh set in
     * init.
     */
    fun release() {
        listener = null
        animatorSet = null
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Type 0 for top cards, 2 for bottom cards and 1 for everything else. isAvailableTop is
     * checked first, so a coupon with both flags set gets the top layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (dataList[position].isAvailableTop) {
            0
        } else if (dataList[position].isAvailableBottom) {
            2
        } else {
            1
        }
    }

    /**
     * The codes here must match getItemViewType. Any type other than 0 or 2 gets the center
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder = when (viewType) {
            0 -> TopViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_item_available_coupon_top, parent, false))
            2 -> BottomViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_item_available_coupon_bottom, parent, false))
            else -> CenterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_item_available_coupon_center, parent, false))
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The holder is passed to its own bindData, so the is-checks inside can pick out the top
        // and bottom subclasses.
        holder.bindData(holder, dataList[position])
    }

    /**
     * Looks up the views shared by all three layouts. The results are assigned to non-null Kotlin
     * types, so each of the three layouts must contain every one of these ids or creating the
     * holder throws.
     */
    open inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val secondCouponView: View = itemView.findViewById(R.id.second_coupon)
        val moreCouponView: View = itemView.findViewById(R.id.more_coupon)
        val image: McdImage = itemView.findViewById(R.id.image)
        private val contentLayout: ConstraintLayout = itemView.findViewById(R.id.content_layout)
        val tagsView: CouponTagView = itemView.findViewById(R.id.tags)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val subtitleView: TextView = itemView.findViewById(R.id.subtitle)
        private val useCountView: TextView = itemView.findViewById(R.id.use_count)
        private val usePeriodView: TextView = itemView.findViewById(R.id.use_period)
        private val useInstructionsView: TextView = itemView.findViewById(R.id.use_instructions)
        private val channelLayout: LinearLayout = itemView.findViewById(R.id.channel_layout)
        val mSelectCountsLayout: LinearLayout = itemView.findViewById(R.id.select_counts_layout)
        private val mSelectTv: TextView = itemView.findViewById(R.id.select_counts_text)
        private val selectCountsImg: ImageView = itemView.findViewById(R.id.select_counts_img)
        val mainLayout: ConstraintLayout = itemView.findViewById(R.id.root_layout)
        val useButton: TextView = itemView.findViewById(R.id.btn_use)
        private val bgView: View = itemView.findViewById(R.id.view_bg)
        private val dashView: View = itemView.findViewById(R.id.v_dash)

        /**
         * Runs once per created holder, not per bind. With a 1080 screen width and density 3 the
         * width is 360dp, which is below 375, so the image gets 9dp and the content 0dp.
         */
        init {
            if (animatorSet == null) {
                animatorSet = AnimatorSet()
            }

            // Screens at least 375dp wide get larger start margins
            var imgMarginStart = if ((AppConfig.screenWidth / mContext.resources.displayMetrics.density) >= 375)  19f else 9f
            var contentMarginStart = if ((AppConfig.screenWidth / mContext.resources.displayMetrics.density) >= 375)  10f else 0f

            (image.layoutParams as ConstraintLayout.LayoutParams).marginStart = ExtendUtil.dip2px(mContext, imgMarginStart)
            (contentLayout.layoutParams as ConstraintLayout.LayoutParams).marginStart = ExtendUtil.dip2px(mContext, contentMarginStart)
        }

        /**
         * Sets width to MATCH_PARENT and makes the item visible for any nonzero height.
         * WRAP_CONTENT is a nonzero constant, so passing it shows the item, while 0 collapses it
         * to GONE.
         */
        open fun setItemHeight(height: Int) {
            val param = itemView.layoutParams
            param.width = ViewGroup.LayoutParams.MATCH_PARENT
            param.height = height
            if (height != 0) {
                itemView.visibility = View.VISIBLE
            } else {
                itemView.visibility = View.GONE
            }
            itemView.layoutParams = param
        }

        @SuppressLint("SetTextI18n")
        open fun bindData(holder: ViewHolder, couponInfo: CouponInfo) {
            // A hidden coupon collapses its row and returns early. None of the later views are
            // rebound, which is harmless because the row takes no space.
            if (!couponInfo.isShow) {
                holder.setItemHeight(0)
                return
            } else {
                holder.setItemHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            // Only the top layout has the header image, tip line and action button.
            if (holder is TopViewHolder) {
                if (couponInfo.groupType == "3") {
                    holder.actionButton.visibility = View.VISIBLE
                    holder.actionButton.text = couponInfo.buttonText
                    // Built on every bind with this holder and its coupon, so the click always
                    // refers to the coupon currently shown.
                    holder.actionButton.setOnClickListener(ActionClickListener(this, couponInfo))

                    // Cancel the shared set and swap in a fresh one, so the new button's pulse
                    // replaces the one started by an earlier bind. Each bind adds one
                    // ScaleAnimatorListener to the fresh set.
                    animatorSet?.removeAllListeners()
                    animatorSet?.cancel()
                    // Creates a new set only while a set exists. After release() left it null, it
                    // stays null and the calls below do nothing.
                    animatorSet = animatorSet?.let { AnimatorSet() }
                    val scaleX = ObjectAnimator.ofFloat(holder.actionButton, "scaleX", 1f, 0.9f, 1f)
                    val scaleY = ObjectAnimator.ofFloat(holder.actionButton, "scaleY", 1f, 0.9f, 1f)
                    scaleX.duration = 480 // 设置持续时间
                    scaleY.duration = 480 // 设置持续时间
                    animatorSet?.play(scaleX)?.with(scaleY)
                    animatorSet?.start()
                    animatorSet?.addListener(ScaleAnimatorListener(this))
                } else {
                    holder.actionButton.visibility = View.GONE
                }

                holder.titleImage.loadRoundedImage(couponInfo.cardImageUrl, 6f)
                holder.typeImage.setScaleImageUrl(couponInfo.cardImageThumbUrl)
                val hasEndTimeTip = !couponInfo.endTimeTip.isNullOrEmpty()
                val hasSaveAmountTip = !couponInfo.saveAmountTip.isNullOrEmpty()
                // A null total counts as -1, so it is treated the same as zero: no count tag.
                val hasTotalTag = (couponInfo.total ?: -1) > 0

                // The tip and divider are made visible again on every bind because a previous bind
                // of this recycled holder may have hidden them.
                holder.tipText.visibility = View.VISIBLE
                holder.divisionView.visibility = View.VISIBLE
                // With no tipColor, the tip text and divider keep whatever colors this recycled
                // holder had before.
                couponInfo.tipColor?.let { color ->
                    holder.tipText.setTextColor(ColorUtil.parseColor(color))
                    holder.divisionView.setBackgroundColor(ColorUtil.parseColor(color))
                }
                when {
                    // Both tips present gives "endTimeTip, saveAmountTip". With neither, the count
                    // string is shown when total is positive, otherwise tip and divider are
                    // hidden. With exactly one, that one is shown.
                    hasEndTimeTip && hasSaveAmountTip -> holder.tipText.text = couponInfo.endTimeTip + ", " + couponInfo.saveAmountTip
                    !hasEndTimeTip && !hasSaveAmountTip -> {
                        if (hasTotalTag) {
                            val pcs = couponInfo.total ?: 0
                            holder.tipText.text = mContext.getString(R.string.user_available_coupon_pcs_1, pcs)
                        } else {
                            holder.tipText.visibility = View.GONE
                            holder.divisionView.visibility = View.GONE
                        }

                    }

                    else -> holder.tipText.text = if (hasEndTimeTip) couponInfo.endTimeTip else couponInfo.saveAmountTip
                }
            }

            // Picks the card background from the holder type and the expanded or bottom flags. A
            // top card that is expanded, or is last but not the available bottom, gets the plain
            // top shape. A bottom card gets plain gray only while expanded and not last. Center
            // cards are always gray.
            val background = when (holder) {
                is TopViewHolder -> {
                    if (couponInfo.isExpanded || (couponInfo.isBottom && !couponInfo.isAvailableBottom)) {
                        R.drawable.user_bg_available_coupon_top
                    } else {
                        R.drawable.user_bg_available_coupon_top_bottom
                    }
                }
                is BottomViewHolder -> {
                    if (couponInfo.isExpanded && !couponInfo.isBottom) R.color.lib_gray_F2F2F2 else R.drawable.user_bg_available_coupon_bottom
                }
                else -> {
                    R.color.lib_gray_F2F2F2
                }
            }
            holder.mainLayout.background = ContextCompat.getDrawable(mContext, background)

            holder.image.setImageUrl(couponInfo.image)
            holder.tagsView.renderTags(couponInfo.tags)
            holder.titleView.text = couponInfo.title

            val priceText = couponInfo.reducePrice ?: ""
            val saveText = couponInfo.reducePriceText ?: ""
            // The styled path needs both texts to be non-empty. Otherwise the plain subtitle is
            // used, or hidden when that is empty too.
            if (priceText.isNotEmpty() && saveText.isNotEmpty()) {
                // Each "$" in the template becomes the price. For example, price "5" and template
                // "Save $ now" give "Save 5 now", and characters 5 to 6 are styled.
                val replacedText = saveText.replace("\$", priceText)
                val spannableString = SpannableStringBuilder(replacedText)

                // indexOf finds the first occurrence, so if the price text also appears earlier in
                // the template, that earlier spot is the one styled.
                val startIndex = replacedText.indexOf(priceText)
                val endIndex = startIndex + priceText.length
                // When the template contains neither "$" nor the price, nothing matches and the
                // subtitle is hidden. Its old text is left unchanged.
                if (startIndex < 0) {
                    holder.subtitleView.visibility = View.GONE
                } else {
                    // The true flag makes 14 a dip size, not pixels.
                    spannableString.setSpan(AbsoluteSizeSpan(14, true), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.lib_red_D62223)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.subtitleView.text = spannableString
                    holder.subtitleView.visibility = View.VISIBLE
                }
            } else {
                if (couponInfo.subtitle.isNullOrEmpty()) {
                    holder.subtitleView.visibility = View.GONE
                } else {
                    holder.subtitleView.text = couponInfo.subtitle
                    holder.subtitleView.visibility = View.VISIBLE
                }
            }

            // Time periods are passed only when isAllTradeTime is 0. Any other value sends null,
            // so only the dates and weekdays are formatted.
            holder.usePeriodView.text = CouponTextFormatter.formatValidPeriod(mContext, couponInfo.tradeStartDate, couponInfo.tradeEndDate,
                if (couponInfo.isAllTradeTime == 0) couponInfo.tradeTimePeriods else null, couponInfo.weekdays)

            // Only a top card whose stack holds more than one coupon shows the count selector. In
            // every other case the second and more stacked views and the selector are hidden.
            if (couponInfo.isTop) {
                if (couponInfo.counts > 1) {
                    val text = String.format(mContext.getString(R.string.user_coupon_product_select_tag), couponInfo.counts)
                    holder.mSelectTv.text = text
                    holder.selectCountsImg.setImageDrawable(if (couponInfo.isExpanded) mContext.getDrawable(R.drawable.user_item_product_select_count_close) else mContext.getDrawable(R.drawable.user_item_product_select_count_open))
                    holder.mSelectCountsLayout.setOnClickListener(SelectCountsClickListener(this, couponInfo))

                    // The stacked views behind the card show only while the stack is collapsed.
                    holder.secondCouponView.visibility = if (couponInfo.isExpanded) View.GONE else View.VISIBLE
                    holder.moreCouponView.visibility = if (couponInfo.isExpanded) View.GONE else View.VISIBLE
                    holder.mSelectCountsLayout.visibility = View.VISIBLE
                } else {
                    if (couponInfo.totalCount > 1) {
                        holder.secondCouponView.visibility = View.GONE
                        holder.moreCouponView.visibility = View.GONE
                    } else {
                        holder.secondCouponView.visibility = View.GONE
                        holder.moreCouponView.visibility = View.GONE
                    }
                    holder.mSelectCountsLayout.visibility = View.GONE
                }
            }  else {
                if (couponInfo.totalCount > 1) {
                    holder.secondCouponView.visibility = View.GONE
                    holder.moreCouponView.visibility = View.GONE
                } else {
                    holder.secondCouponView.visibility = View.GONE
                    holder.moreCouponView.visibility = View.GONE
                }
                holder.mSelectCountsLayout.visibility = View.GONE
            }

            val orderType = couponInfo.orderType
            // orderType 1 selects the orange drawables and every other value the red ones. Within
            // each, groupType "3" uses the collect variant no matter the position, and otherwise
            // only a top card gets the version without a shadow.
            holder.bgView.background = when (orderType) {
                1 -> {
                    if (couponInfo.groupType == "3") {
                        mContext.getDrawable(R.drawable.user_bg_coupon_collect_orange)
                    } else {
                        if (couponInfo.isTop) {
                            mContext.getDrawable(R.drawable.user_bg_coupon_pickup_orange)
                        } else {
                            mContext.getDrawable(R.drawable.user_bg_coupon_pickup_orange_shadow)
                        }
                    }

                }

                else -> {
                    if (couponInfo.groupType == "3") {
                        mContext.getDrawable(R.drawable.user_bg_coupon_collect_red)
                    } else {
                        if (couponInfo.isTop) {
                            mContext.getDrawable(R.drawable.user_bg_coupon_delivery_red)
                        } else {
                            mContext.getDrawable(R.drawable.user_bg_coupon_delivery_red_shadow)
                        }
                    }

                }
            }

            // Hidden when the formatter returns null or an empty result.
            val countText = CouponTextFormatter.highlightPlaceholders(mContext, couponInfo.countText, couponInfo.countTextBinds, false)
            if (countText.isNullOrEmpty()) {
                holder.useCountView.visibility = View.GONE
            } else {
                holder.useCountView.text = countText
                holder.useCountView.visibility = View.VISIBLE
            }

            // Only enable == 1 enables the button. The click listener is still attached either
            // way.
            holder.useButton.isEnabled = (couponInfo.enable == 1)
            holder.useButton.setOnClickListener(UseButtonClickListener(this, couponInfo))
            holder.useInstructionsView.setOnClickListener(InstructionsClickListener(this, couponInfo))

            // Cleared first because a recycled holder still has the icons from its last coupon.
            holder.channelLayout.removeAllViews()
            var count = 0
            couponInfo.channelIconUrls?.let { channelIconUrls ->
                val size = ExtendUtil.dip2px(mContext, 18f)
                // Null or empty URLs are skipped without counting, and at most three icons are
                // added. For example, ["a", "", "b", "c", "d"] adds a, b and c, then stops at d.
                for (imgUrl in channelIconUrls) {
                    if (imgUrl.isNullOrEmpty()) {
                        continue
                    }
                    if (count >= 3) {
                        break
                    }
                    count++
                    val image = McdImage(mContext)
                    image.setImageUrl(imgUrl)

                    val params = LinearLayout.LayoutParams(size,size)
                    // Each icon is 18dp square with 1.5dp on each side.
                    params.marginStart = ExtendUtil.dip2px(mContext, 1.5f)
                    params.marginEnd = params.marginStart
                    holder.channelLayout.addView(image, params)
                }
            }
            // Hidden when no icon was added, including when the URL list is null.
            holder.channelLayout.visibility = if (count > 0) View.VISIBLE else View.GONE

            // The flag is set on the model before tracking, so rebinding the same CouponInfo
            // object, for example after scrolling, does not send a second exposure event.
            if (!couponInfo.isExposed) {
                couponInfo.isExposed = true
                if (couponInfo.groupType == "3") {
                    // Cards with groupType "3" report a different page and an extra module name.
                    // coupon_type is derived from orderType == 1 in both branches.
                    AppTrackUtil.track("couponExposure", hashMapOf(
                        "belong_page" to "菜单优惠券页",
                        "module_name" to "限时优惠",
                        "card_id" to couponInfo.id,
                        "coupon_name" to couponInfo.title,
                        "coupon_type" to if (couponInfo.orderType == 1) "到店专用" else "外送专用"
                    ))
                } else {
                    AppTrackUtil.track("couponExposure", hashMapOf(
                        "belong_page" to "我的麦钱包",
                        "card_id" to couponInfo.id,
                        "coupon_name" to couponInfo.title,
                        "coupon_type" to if (couponInfo.orderType == 1) "到店专用" else "外送专用"
                    ))
                }
            }

            // Both branches set heights and visibility, because a recycled holder may have last
            // shown the other kind of card. Cards with groupType "3" are shorter (110 against 158)
            // and drop the use button, instructions and dashed divider.
            if (couponInfo.groupType == "3") {
                holder.bgView.layoutParams.height = ExtendUtil.getRatioHeight(110f)
                holder.mainLayout.minHeight = ExtendUtil.getRatioHeight(110f)
                holder.useButton.visibility = View.GONE
                holder.useInstructionsView.visibility = View.GONE
                holder.dashView.visibility = View.GONE
            } else {
                holder.useButton.visibility = View.VISIBLE
                holder.useInstructionsView.visibility = View.VISIBLE
                holder.dashView.visibility = View.VISIBLE
                holder.bgView.layoutParams.height = ExtendUtil.getRatioHeight(158f)
                holder.mainLayout.minHeight = ExtendUtil.getRatioHeight(158f)
            }
        }
    }

    /**
     * Adds the header image, type image, tip line with divider, and action button that bindData
     * fills only for this type.
     */
    inner class TopViewHolder(itemView: View) : ViewHolder(itemView) {
        val titleImage: McdImage = itemView.findViewById(R.id.title_image)
        val typeImage: McdImage = itemView.findViewById(R.id.type_image)
        val divisionView: View = itemView.findViewById(R.id.division_view)
        val tipText: TextView = itemView.findViewById(R.id.tip_text)
        val actionButton: TextView = itemView.findViewById(R.id.tv_btn)
    }
    inner class CenterViewHolder(itemView: View) : ViewHolder(itemView)
    inner class BottomViewHolder(itemView: View) : ViewHolder(itemView)

    /**
     * Accessors for the values passed to the constructor.
     */
    fun getPageSource(): String? {
        return mPageSource
    }

    fun getContext(): Context {
        return mContext
    }
}
