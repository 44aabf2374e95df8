/*
 * Renders a wallet list in a RecyclerView from one list of BaseInfo: coupons, interest, cash,
 * point and recharge cards, history entries and empty placeholders. The row type comes from the
 * tab id and the class of each entry. renderList loads the data, records which filter values
 * occur, resets exposure flags and rebinds every row. setCouponFilter swaps the active filter, and
 * setAllItems supplies the list that the big coupon card reads for its button states. Rows that
 * fail the filter, or whose isShow is false, are shrunk to zero height instead of removed, so
 * adapter positions stay equal to dataList indices. Coupon taps go through jumpToUse, which may
 * first show a pick-up-way dialog, and the tracking calls report each entry's exposure only once
 * until the flags are reset.
 */
package com.elrotia.user.adapter

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.R as LibR
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ColorUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.user.R
import com.elrotia.user.activity.GiftCardActivity
import com.elrotia.user.activity.GiftCardDetailActivity
import com.elrotia.user.activity.GiftCardListActivity
import com.elrotia.user.dialog.coupon.CouponPickUpWaySelectDialog
import com.elrotia.user.model.BaseInfo
import com.elrotia.user.model.CardInfo
import com.elrotia.user.model.CouponEmptyInfo
import com.elrotia.user.model.CouponFilter
import com.elrotia.user.model.CouponInfo
import com.elrotia.user.model.CouponInfoForParam
import com.elrotia.user.model.ProductCouponRecordInfo
import com.elrotia.user.model.RechargeRecordInfo
import com.elrotia.user.view.CouponTagView
import app.api.AppConfig
import app.router.UrlRouter
import app.ui.animation.BezierInterpolator
import app.core.user.adapter.CouponAdapterListener
import app.coupon.util.CouponJumpHelper
import app.coupon.util.CouponTextFormatter
import java.math.BigDecimal

/**
 * tabId picks the row layouts: "0" gives coupons and coupon history, "1" interest cards, "2" cash
 * cards, recharge cards and recharge history, and "3" point cards. Any other id yields only the
 * empty-list layout. tabName becomes module_name in the icon-click events.
 */
open class CouponListAdapter(
    val context: Context,
    val tabId: String,
    couponChannel: String,
    val tabName: String,
    filterValue: String?,
    val listener: CouponListCallback?,
    val sourcePage: String?
) : RecyclerView.Adapter<CouponListAdapter.CouponListViewHolder>(), CouponAdapterListener {
    /**
     * Holds the running big-card animation. One slot is shared by every ViewHolder; it is set when
     * an animation starts and cleared in that animation's onStop.
     */
    var animator: ViewAnimator? = null

    /**
     * Binds by ViewHolder subclass, not by view type. Each branch casts dataList[position] to the
     * model that getItemViewType chose the type for, so the two methods must stay in step or the
     * cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: CouponListViewHolder, position: Int) {

        // The first row gets the margin_10dp top margin only when renderList was given needMargin.
        // Branches below that call setItemHeight reset the top and bottom margins to 0 afterwards.
        // So these margins last only on rows that never call it, such as cash, interest, point and
        // history rows.
        if (position == 0) {
            val topMargin = if (marginEnabled) context.resources.getDimensionPixelSize(R.dimen.margin_10dp) else 0
            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin)
        }
        // Runs for the last entry only. With an empty dataList the target index is -1, so the
        // single placeholder row gets no bottom margin from here.
        if (position == dataList.size - 1) {
            val bottomMargin = context.resources.getDimensionPixelSize(R.dimen.margin_10dp)
            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin)
        }

        // A null filter value means no filtering. Otherwise a coupon row whose filterList is null
        // or lacks the value is collapsed to zero height.
        val filterValue = couponFilter.value
        if (holder is ProductCouponViewHolder) {
            val info = dataList[position] as CouponInfo
            if (filterValue != null) {
                val filterList = info.filterList
                if (filterList == null || !filterList.contains(filterValue)) {
                    // Zero height also sets the row GONE. The row keeps its position, so later
                    // indices still match dataList.
                    holder.setItemHeight(0)
                    return
                }
            }
            // isShow false hides the row in the same way as a filter miss.
            if (info.isShow) {
                holder.setItemHeight(ViewGroup.LayoutParams.WRAP_CONTENT)

                holder.let {
                    if (!info.isShow) {
                        it.setItemHeight(0)
                        return
                    }
                    it.mImage.setImageUrl(info.image)

                    it.mTagView.renderTags(info.tags)

                    it.mTitle.text = info.title

                    // reducePriceText carries a "$" placeholder, which is replaced by reducePrice.
                    // The first place the value then appears is styled 14dp, bold and red. For
                    // reducePrice "5" and the text "Save $ now", the result is "Save 5 now" with
                    // offset 5, so the characters from 5 to 6 are styled.
                    var double = info.reducePrice ?: ""
                    var doubleText = info.reducePriceText ?: ""

                    if (double.isNotEmpty() && doubleText.isNotEmpty()) {
                        doubleText = doubleText.replace("$", double)
                        val str = SpannableStringBuilder(doubleText)

                        val offset = doubleText.indexOf(double, 0)

                        // The offset is below zero only when the value never appears in the
                        // replaced text. The subtitle is then hidden instead of shown unstyled.
                        if (offset >= 0) {
                            str.setSpan(AbsoluteSizeSpan(14, true), offset, offset + double.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            str.setSpan(StyleSpan(Typeface.BOLD), offset, offset + double.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            str.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, LibR.color.lib_red_D62223)), offset, offset + double.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            it.mSubtitle.text = str
                            it.mSubtitle.visibility = View.VISIBLE
                        } else {
                            it.mSubtitle.visibility = View.GONE
                        }
                    } else {
                        // When either reduce-price field is missing, the plain subtitle is shown,
                        // or hidden when it is null or empty.
                        if (info.subtitle.isNullOrEmpty().not()) {
                            it.mSubtitle.text = info.subtitle
                            it.mSubtitle.visibility = View.VISIBLE
                        } else {
                            it.mSubtitle.visibility = View.GONE
                        }
                    }

                    // Time periods are passed only when isAllTradeTime is 0; any other value
                    // passes null for them.
                    it.mValidPeriod.text = CouponTextFormatter.formatValidPeriod(
                        context,
                        info.tradeStartDate,
                        info.tradeEndDate,
                        if (info.isAllTradeTime == 0) info.tradeTimePeriods else null,
                        info.weekdays
                    )

                    // A top row with more than one grouped coupon shows the count selector and the
                    // stacked-card look. Tapping the selector flips isExpanded and rebinds only
                    // this row, so the arrow swaps between the open and close drawables. Rows that
                    // are not tops, and tops with counts of 1 or less, show the stack only when
                    // totalCount is above 1.
                    if (info.isTop) {
                        if (info.counts > 1) {
                            it.mSelectTv.text = String.format(context.getString(R.string.user_coupon_product_select_tag), info.counts)
                            it.mSelectArrow.setImageDrawable(context.getDrawable(if (info.isExpanded) R.drawable.user_item_product_select_count_close else R.drawable.user_item_product_select_count_open))
                            it.mSelectCountsLayout.setOnClickListener {
                                info.isExpanded = !info.isExpanded
                                notifyItemChanged(position)
                            }
                            it.mStackView.visibility = View.VISIBLE
                            it.mStackShadow.visibility = View.VISIBLE
                            it.mSelectCountsLayout.visibility = View.VISIBLE
                        } else {
                            if (info.totalCount > 1) {
                                it.mStackView.visibility = View.VISIBLE
                                it.mStackShadow.visibility = View.VISIBLE
                            } else {
                                it.mStackView.visibility = View.GONE
                                it.mStackShadow.visibility = View.GONE
                            }
                            it.mSelectCountsLayout.visibility = View.GONE
                        }
                    } else {
                        if (info.totalCount > 1) {
                            it.mStackView.visibility = View.VISIBLE
                            it.mStackShadow.visibility = View.VISIBLE
                        } else {
                            it.mStackView.visibility = View.GONE
                            it.mStackShadow.visibility = View.GONE
                        }
                        it.mSelectCountsLayout.visibility = View.GONE
                    }

                    // orderType 1 picks the orange pick-up background and any other value picks
                    // the red delivery one. Top rows use the plain variant and other rows the
                    // shadow variant.
                    it.mBackground.background = if (info.orderType == 1)
                        context.getDrawable(if (info.isTop)
                            R.drawable.user_bg_coupon_pickup_orange
                        else
                            R.drawable.user_bg_coupon_pickup_orange_shadow
                        )
                    else
                        context.getDrawable(if (info.isTop)
                            R.drawable.user_bg_coupon_delivery_red
                        else
                            R.drawable.user_bg_coupon_delivery_red_shadow
                        )

                    // The count tip is shown only when highlightPlaceholders returns non-empty
                    // text.
                    val tip = CouponTextFormatter.highlightPlaceholders(
                        context,
                        info.countText,
                        info.countTextBinds,
                        false
                    )

                    it.mCountTip.visibility = if (tip.isNullOrEmpty()) View.GONE else {
                        it.mCountTip.text = tip

                        View.VISIBLE
                    }

                    // The use button is enabled only when enable is exactly 1. A tap tracks a
                    // button click with code 1, then tracks the coupon click, then routes through
                    // jumpToUse.
                    it.mUseBtn.isEnabled = info.enable == 1
                    it.mUseBtn.setOnClickListener {
                        trackButtonClick(info, 1)
                        trackCouponClick(info)
                        jumpToUse(info)
                    }

                    // There are three give states. isCanGive 1 shows an active give button beside
                    // the use button. Otherwise isGiveAway 3 shows a disabled in-gifting label and
                    // hides the use button. Anything else hides the give button and keeps the use
                    // button.
                    it.mGiveBtn.visibility = if (info.isCanGive == 1) {
                        it.mGiveBtn.text = context.getString(R.string.user_giveaway_dialog_give_one)
                        it.mGiveBtn.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
                        it.mGiveBtn.isEnabled = true

                        it.mUseBtn.visibility = View.VISIBLE
                        it.mGiveBtn.setOnClickListener {
                            trackButtonClick(info, 2)
                        }
                        View.VISIBLE
                    } else {
                        if (info.isGiveAway != null && info.isGiveAway == 3) {
                            it.mGiveBtn.text = context.getString(R.string.user_coupon_in_gifting)
                            it.mGiveBtn.setTextColor(ContextCompat.getColor(context, R.color.lib_black_999))
                            // The listener is cleared here because a recycled view may still hold
                            // the tracking listener from the active give state.
                            it.mGiveBtn.setOnClickListener(null)

                            it.mGiveBtn.isEnabled = false
                            it.mUseBtn.visibility = View.GONE
                            View.VISIBLE
                        } else {
                            it.mUseBtn.visibility = View.VISIBLE
                            View.GONE
                        }
                    }

                    it.mDetailBtn.setOnClickListener {
                        trackCouponClick(info)
                        jumpToUse(info)
                    }

                    // The old icons are removed first because this view is recycled. At most three
                    // non-empty URLs are added, each as an 18dp square with 1.5dp on both sides.
                    // Null or empty URLs are skipped and not counted, so the URLs [a, "", b, c, d]
                    // give the icons a, b and c.
                    it.mChannelIconLayout.removeAllViews()
                    var iconCount = 0
                    info.channelIconUrls?.forEach forEach@ { url ->
                        if (url.isNullOrEmpty() || iconCount >= 3) return@forEach
                        iconCount += 1
                        val image = McdImage(context)
                        image.setImageUrl(url)
                        val params = LinearLayout.LayoutParams(
                            ExtendUtil.dip2px(context, 18f),
                            ExtendUtil.dip2px(context, 18f)
                        )

                        params.marginStart = ExtendUtil.dip2px(context, 1.5f)
                        params.marginEnd = params.marginStart

                        it.mChannelIconLayout.addView(image, params)
                    }

                    it.mChannelIconLayout.visibility = if (iconCount > 0) View.VISIBLE else View.GONE

                    // isExposed stops repeated exposure events when the row is rebound or scrolled
                    // back into view; markExposedReset clears it.
                    if (!info.isExposed) {
                        info.isExposed = true

                        trackCouponExposure(info)
                    }
                }
            } else {
                holder.setItemHeight(0)
            }
        } else if (holder is ProductCouponBigCardViewHolder) {
            // Same filter and isShow rules as the branch above; bindBigCard draws the visible
            // rows.
            val info = dataList[position] as CouponInfo
            if (filterValue != null) {
                val filterList = info.filterList
                if (filterList == null || !filterList.contains(filterValue)) {
                    holder.setItemHeight(0)
                    return
                }
            }
            if (info.isShow) {
                holder.setItemHeight(ViewGroup.LayoutParams.WRAP_CONTENT)

                holder.let {
                    bindBigCard(it, info)
                }
            } else {
                holder.setItemHeight(0)
            }
        } else if (holder is InterestCardViewHolder) {
            // For cardType 1 this fills the hint and today's remaining and total counts, with the
            // total at half opacity. Other card types leave these views untouched.
            val info = dataList[position] as CardInfo?
            info?.let {
                if (it.cardType == 1) {
                    holder.hintText.text = context.getString(R.string.user_employee_card_hint)
                    holder.remainCount.text = it.todayLeftCount.toString()
                    holder.totalCount.text =
                        context.getString(R.string.user_interest_detail_total_count, it.todayTotalCount)
                    holder.totalCount.alpha = 0.5f
                }

                // The expire notice is visible only when leftDaysText is non-empty.
                it.leftDaysText.isNullOrEmpty().let { isEmpty ->
                    if (isEmpty) {
                        holder.expireNotice.visibility = View.GONE
                    } else {
                        holder.expireNotice.text = it.leftDaysText
                        holder.expireNotice.visibility = View.VISIBLE
                    }
                }

                holder.mImage.loadRoundedImageWithPlaceholder(it.imageUrl, 0f, ContextCompat.getDrawable(context, R.drawable.user_bg_card_default))

                // Without an upgrade image, tapping the card image sends an icon-click event with
                // the 1-based rank. With an upgrade image, the banner is shown and a tap on the
                // whole row opens GiftCardListActivity, but only when tabId is "2".
                it.rightCardUpgradeImage.isNullOrEmpty().let { isEmpty ->
                    if (isEmpty) {
                        holder.upgradeBannerImage.visibility = View.GONE
                        holder.mImage.setOnClickListener { _ ->
                            AppTrackUtil.track(
                                "iconClick",
                                hashMapOf<String, Any?>(
                                    "belong_page" to "我的麦钱包",
                                    "module_name" to tabName,
                                    "rank" to (position + 1).toString(),
                                    "icon_name" to it.title
                                )
                            )
                        }
                    } else {
                        holder.upgradeBannerImage.setScaleImageUrl(it.rightCardUpgradeImage)
                        holder.upgradeBannerImage.visibility = View.VISIBLE
                        holder.itemView.setOnClickListener {
                            if (tabId == "2") {
                                context.startActivity(Intent(context, GiftCardListActivity::class.java))
                            }
                        }
                    }
                }
            }
        } else if (holder is CashCardViewHolder) {
            val info = dataList[position] as CardInfo

            holder.mImage.loadRoundedImageWithPlaceholder(info.imageUrl, 0f, ContextCompat.getDrawable(context, R.drawable.user_bg_card_default))

            val layoutParams = holder.balanceText.layoutParams as ConstraintLayout.LayoutParams

            // The balance text's end margin is set again on every bind, from
            // ExtendUtil.getRatioHeight(25f).
            layoutParams.marginEnd = ExtendUtil.getRatioHeight(25f)

            // A count above 0 shows the count, the hint and the balance, formatted into a string
            // resource at 28sp; a null balanceText becomes an empty string there. A count below 0
            // shows balanceText as it is, and a count of 0 shows the bind prompt; both of these
            // use 18sp.
            if (info.count > 0) {
                holder.countText.visibility = View.VISIBLE
                holder.hintText.visibility = View.VISIBLE

                holder.countText.text = context.getString(R.string.user_gift_card_count, info.count)

                // Only the leading currency sign gets the Speedee font and the smaller size
                val balance = SpannableString(
                    context.getString(R.string.user_mcd_wallet_balance_num, info.balanceText ?: "")
                )
                balance.setSpan(
                    AbsoluteSizeSpan(context.resources.getDimensionPixelSize(R.dimen.size_16)),
                    0,
                    1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                balance.setSpan(
                    CustomTypefaceSpan("", FontUtil.getSpeedee(context)),
                    0,
                    1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                holder.balanceText.text = balance
                holder.balanceText.textSize = 28f
            } else {
                holder.countText.visibility = View.GONE
                holder.hintText.visibility = View.GONE

                holder.balanceText.text =
                    if (info.count < 0) {
                        info.balanceText
                    } else {
                        context.getString(R.string.user_gift_card_detail_to_bind)
                    }
                holder.balanceText.textSize = 18f
            }
            holder.mImage.setOnClickListener {
                AppTrackUtil.track(
                    "iconClick",
                    hashMapOf<String, Any?>(
                        "belong_page" to "我的麦钱包",
                        "module_name" to tabName,
                        "rank" to (position + 1).toString(),
                        "icon_name" to info.title,
                        "url" to "",
                        "destination_type" to "native"
                    )
                )
                // The click is tracked first in every case. With no cardNo, the tap opens
                // GiftCardActivity when count is 0 and GiftCardListActivity for any other count.
                // With a cardNo, it opens GiftCardDetailActivity and passes the number in the
                // gift_card_no extra.
                var intent = if (info.cardNo.isNullOrEmpty()) {
                    Intent(
                        context,
                        if (info.count == 0) {
                            GiftCardActivity::class.java
                        } else {
                            GiftCardListActivity::class.java
                        }
                    )
                } else {
                    Intent(context, GiftCardDetailActivity::class.java).apply {
                        putExtra("gift_card_no", info.cardNo)
                    }
                }

                context.startActivity(intent)
            }
        } else if (holder is RechargeCardViewHolder) {
            // Recharge rows skip the filter check and depend only on isShow, which the group
            // toggle below sets for the rows after a top row.
            val info = dataList[position] as CouponInfo

            if (!info.isShow) {
                holder.setItemHeight(0)
                return
            }

            holder.setItemHeight(ViewGroup.LayoutParams.WRAP_CONTENT)

            val rechargeCardViewHolder = holder as RechargeCardViewHolder

            // The denomination is kept in cents
            rechargeCardViewHolder.balanceText.visibility =
                if (info.denomination?.let { it.divide(BigDecimal(100)) } == BigDecimal(0)) View.GONE else {
                    // Dividing by 100 turns cents into the shown amount, so 5000 becomes 50. The
                    // text is hidden when the amount equals zero.
                    rechargeCardViewHolder.balanceText.text = info.denomination?.let {
                        it.divide(BigDecimal(100))
                    }.toString()

                    View.VISIBLE
                }

            // The card code is shown in groups of four. A space goes before every index divisible
            // by 4, except the first and the last character. A 16-character code becomes "1234
            // 5678 9012 3456", but the 9-character code "123456789" becomes "1234 56789" because
            // index 8 is its last.
            rechargeCardViewHolder.cardNoText.visibility =
                if (TextUtils.isEmpty(info.code)) View.GONE else {
                    val code = info.code

                    val codeSb = StringBuilder()

                    if (!code.isNullOrEmpty()) {
                        for (i in 0 until code.length) {
                            val ch = code[i]

                            if (i != 0 && i != code.length - 1 && i % 4 == 0) {
                                codeSb.append(" ")
                            }

                            codeSb.append(ch)
                        }
                    }

                    rechargeCardViewHolder.cardNoText.text = codeSb.toString()

                    View.VISIBLE
                }

            rechargeCardViewHolder.mImage.loadRoundedImageWithPlaceholder(info.image, 0f, ContextCompat.getDrawable(context, R.drawable.user_bg_card_default))

            // isGiveAway 3 shows the gifting tip and hides the bubble tip. Otherwise a collapsed
            // top row uses parentBubble and every other row uses its own bubble. The tip appears
            // when either the bubble or receivedDaysMsg is non-empty, and it prefers the bubble
            // text.
            rechargeCardViewHolder.giveTipText.visibility =
                if (
                    info.isGiveAway != null && info.isGiveAway == 3
                ) {
                    rechargeCardViewHolder.tipShadow.visibility = View.GONE
                    rechargeCardViewHolder.tipText.visibility = View.GONE
                    rechargeCardViewHolder.tipArrow.visibility = View.GONE
                    View.VISIBLE
                } else {
                    val bubble = if ((info.isTop == true && info.isExpanded != true)) info.parentBubble else info.bubble

                    if (((info.receivedDaysMsg) != null && info.receivedDaysMsg!!.isNotEmpty()) || bubble != null && bubble.isNotEmpty()) {
                        rechargeCardViewHolder.tipShadow.visibility = View.VISIBLE
                        rechargeCardViewHolder.tipText.visibility = View.VISIBLE
                        rechargeCardViewHolder.tipArrow.visibility = View.VISIBLE
                        rechargeCardViewHolder.tipText.text =
                            if ((bubble != null) && bubble.isNotEmpty()) bubble else {
                                info.receivedDaysMsg
                            }
                    } else {
                        rechargeCardViewHolder.tipShadow.visibility = View.GONE
                        rechargeCardViewHolder.tipText.visibility = View.GONE
                        rechargeCardViewHolder.tipArrow.visibility = View.GONE
                    }
                    View.GONE
                }

            // Only a top row with more than one grouped card gets the count selector, the
            // view-more edge, a 14dp image bottom margin and a 7dp root bottom padding. All other
            // rows set these back to hidden, 0 and 10dp, so a recycled layout does not keep the
            // grouped spacing.
            if (info.isTop) {
                if (info.counts > 1) {
                    rechargeCardViewHolder.countText.text = String.format(context.getString(R.string.user_coupon_product_select_tag), info.counts)
                    rechargeCardViewHolder.countArrow.setImageDrawable(context.getDrawable(if (info.isExpanded) R.drawable.user_item_product_select_count_close else R.drawable.user_item_product_select_count_open))
                    // Toggling expansion shows or hides the group's other cards (the rows after
                    // its first) and rebinds every row, not only this one.
                    rechargeCardViewHolder.countSelectorLayout.setOnClickListener {
                        info.isExpanded = !info.isExpanded
                        var next = position + 1
                        // The walk stops at the next top row, at an entry that is not a
                        // CouponInfo, or past the end, where getOrNull gives null and the
                        // comparison with false fails. For a top at index 3, followed by two
                        // non-top coupons and then a top at 6, only rows 4 and 5 change.
                        while ((dataList.getOrNull(next) as? CouponInfo)?.isTop == false) {
                            (dataList[next++] as CouponInfo).isShow = info.isExpanded
                        }
                        notifyDataSetChanged()
                    }
                    rechargeCardViewHolder.viewMore.visibility = View.VISIBLE

                    rechargeCardViewHolder.countSelectorLayout.visibility = View.VISIBLE

                    val lp = rechargeCardViewHolder.mImage.layoutParams as ConstraintLayout.LayoutParams
                    lp.bottomMargin = ExtendUtil.dip2px(context, 14f)
                    rechargeCardViewHolder.rootLayout.setPadding(0, 0, 0, ExtendUtil.dip2px(context, 7f))
                } else {

                    rechargeCardViewHolder.viewMore.visibility = View.GONE
                    rechargeCardViewHolder.countSelectorLayout.visibility = View.GONE

                    val lp = rechargeCardViewHolder.mImage.layoutParams as ConstraintLayout.LayoutParams
                    lp.bottomMargin = 0
                    rechargeCardViewHolder.rootLayout.setPadding(0, 0, 0, ExtendUtil.dip2px(context, 10f))
                }
            } else {
                rechargeCardViewHolder.viewMore.visibility = View.GONE
                rechargeCardViewHolder.countSelectorLayout.visibility = View.GONE
                val lp = rechargeCardViewHolder.mImage.layoutParams as ConstraintLayout.LayoutParams
                lp.bottomMargin = 0
                rechargeCardViewHolder.rootLayout.setPadding(0, 0, 0, ExtendUtil.dip2px(context, 10f))
            }
            rechargeCardViewHolder.itemView.setOnClickListener {
                trackCouponClick(info)
                jumpToUse(info)
            }

            // The recharge exposure is sent once per row, with fixed page and module labels,
            // module rank "3", a null rank and the denomination divided by 100 inside the
            // operation name.
            if (!info.isExposed) {
                info.isExposed = true
                val map = hashMapOf<String, Any?>(
                    "belong_page" to "我的麦钱包",
                    "module_rank" to "3"
                )
                map["module_name"] = "现金/礼品卡"
                map["Operation_bit_name"] = "麦钱包充值卡" + info.denomination?.let {
                    it.divide(BigDecimal(100))
                }?.toString() + "元"
                map["rank"] = null
                AppTrackUtil.track(
                    "operationExpose",
                    map
                )
            }
        } else if (holder is PointCardViewHolder) {
            val info = dataList[position] as CardInfo

            holder.mImage.loadRoundedImageWithPlaceholder(info.imageUrl, 0f, ContextCompat.getDrawable(context, R.drawable.user_bg_card_default))

            holder.pointCount.text = info.availablePoints

            if (info.pointToExpire.isNullOrEmpty().not() && info.pointToExpire!! > "0") {
                holder.expireNotice.text = info.pointToExpireText
                holder.expireNotice.visibility = View.VISIBLE
            } else {
                holder.expireNotice.visibility = View.GONE
            }
            holder.mImage.setOnClickListener {
                AppTrackUtil.track(
                    "iconClick",
                    hashMapOf<String, Any?>(
                        "belong_page" to "我的麦钱包",
                        "module_name" to tabName,
                        "rank" to (position + 1).toString(),
                        "icon_name" to info.title,
                        "url" to "",
                        "destination_type" to "native"
                    )
                )

                // When AppConfig gives an empty mall URL, the tap falls back to the mall component
                // with shopId "3". Otherwise the URL is opened, read from AppConfig a second time.
                val mallUrl = AppConfig.getMccafeMall()
                if (mallUrl.isNullOrEmpty()) {
                    UrlRouter.startComponent(context, "ComponentMall", "mall_grade", hashMapOf<String, Any>("shopId" to "3"))
                } else {
                    UrlRouter.openUrl(context, AppConfig.getMccafeMall())
                }
            }
        } else if (holder is RechargeRecordViewHolder) {
            // History rows only attach a tap that opens a React Native page. The module name picks
            // recharge or coupon history, and the parameters are empty.
            holder.itemView.setOnClickListener {
                val mParameter = RNPageParameter()
                mParameter.rctModule = "mcduser"
                mParameter.rctModuleName = "rechargeHistory"
                mParameter.rctModuleParams = ""
                UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", mParameter)
            }
        } else if (holder is ProductCouponRecordViewHolder) {
            holder.itemView.setOnClickListener {
                val mParameter = RNPageParameter()
                mParameter.rctModule = "mcduser"
                mParameter.rctModuleName = "couponHistory"
                mParameter.rctModuleParams = ""
                UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", mParameter)
            }
        } else if (holder is EmptyFilterViewHolder) {
            // MATCH_PARENT lets the no-match placeholder fill the list. Both buttons only show a
            // short toast.
            holder.setItemHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            holder.moreBtn
                .setOnClickListener {
                    DialogUtil.showShortPromptToast(context, R.string.user_product_wait)
                }

            holder.historyBtn.setOnClickListener {
                DialogUtil.showShortPromptToast(context, R.string.user_product_wait)
            }
        } else if (holder is EmptyListViewHolder) {
            // The empty-list row sizes to its content, and its history button only shows a toast.
            holder.setItemHeight(ViewGroup.LayoutParams.WRAP_CONTENT)

            holder.historyBtn.setOnClickListener {
                DialogUtil.showShortPromptToast(context, R.string.user_product_wait)
            }
        }
    }

    /**
     * Base class for every row. setItemHeight is how rows are hidden without removing them from
     * the adapter.
     */
    open inner class CouponListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Besides the height, this forces full width and zero vertical margins. It sets GONE only
         * for a height of 0, so any non-zero height, including WRAP_CONTENT (-2) and MATCH_PARENT
         * (-1), makes the row visible. The params are assigned back so that the change requests a
         * new layout.
         */
        fun setItemHeight(height: Int) {
            val params = itemView.layoutParams as RecyclerView.LayoutParams

            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = height
            params.topMargin = 0
            params.bottomMargin = 0

            if (height != 0) {
                itemView.visibility = View.VISIBLE
            } else {
                itemView.visibility = View.GONE
            }

            itemView.layoutParams = params
        }
    }

    /**
     * A non-empty payload on a product coupon row refreshes only the use button's enabled state,
     * read from enable. Every other case falls through the superclass to the full two-argument
     * onBindViewHolder.
     */
    override fun onBindViewHolder(holder: CouponListViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder is ProductCouponViewHolder) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                holder.mUseBtn.isEnabled = (dataList[position].enable == 1)
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * The order matters. A filter with no match wins over everything and gives 4. An empty list or
     * a CouponEmptyInfo entry gives 5, and the isEmpty check runs first so dataList[position] is
     * never read on an empty list. Only then does tabId decide. Unknown entries give -1, which
     * onCreateViewHolder turns into the empty-list layout, as it does with 5.
     */
    override fun getItemViewType(position: Int): Int {
        if (isFilterEmpty()) {
            return 4
        }
        if (dataList.isEmpty() || dataList[position] is CouponEmptyInfo) {
            return 5
        }
        when (tabId) {
            "0" -> {
                return if (dataList[position] is CouponInfo) {
                    0
                } else if (dataList[position] is ProductCouponRecordInfo) {
                    8
                } else {
                    -1
                }
            }

            "1" -> {
                return 1
            }

            "2" -> {
                return when (dataList[position] is CardInfo) {
                    true -> 2
                    else -> {
                        if (dataList[position] is CouponInfo) {
                            6
                        } else if (dataList[position] is RechargeRecordInfo) {
                            7
                        } else {
                            -1
                        }
                    }
                }
            }

            "3" -> {
                return 3
            }

            else -> return -1
        }
    }

    /**
     * One placeholder row stands in for an empty list or for a filter with no match. Otherwise
     * there is one row per entry, hidden rows included.
     */
    override fun getItemCount(): Int = if (isFilterEmpty() || dataList.size == 0) 1 else dataList.size

    /**
     * Ids equal positions, so an id follows a row's place in the list, not its entry.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Set by renderList; it only decides the first row's top margin.
     */
    private var marginEnabled = false

    /**
     * Must run before rows can show data. It replaces dataList, turning null into a new empty
     * list, records which filter values occur, resets the exposure flags and rebinds all rows. The
     * list is kept by reference, so later changes to it show up on the next bind.
     */
    fun renderList(list: MutableList<BaseInfo>?, needMargin: Boolean) {
        dataList = list ?: arrayListOf()
        marginEnabled = needMargin

        filterCounts.clear()

        // filterCounts is used as a set. Every value found is stored as 1 and never counted up,
        // and null values are skipped. isFilterEmpty only checks whether a key exists.
        dataList.forEach { info ->
            info.filterList?.forEach { filter ->
                filter?.let {
                    if (filterCounts[it] == null) {
                        filterCounts[it] = 1
                    }
                }
            }
        }

        markExposedReset()

        notifyDataSetChanged()
    }

    /**
     * Starts from the constructor's filterValue. Its value drives filtering, button tracking and
     * the jump scene.
     */
    private var couponFilter: CouponFilter = CouponFilter(value = filterValue)

    /**
     * A null argument clears the current filter object instead of replacing it. In either case the
     * exposure flags reset and all rows rebind, so exposures are tracked again under the new
     * filter.
     */
    fun setCouponFilter(filter: CouponFilter?) {
        if (filter != null) {
            this.couponFilter = filter
        } else {
            this.couponFilter.clear()
        }

        markExposedReset()

        notifyDataSetChanged()
    }

    /**
     * True only when a filter value is set and no entry from the last renderList carried it; a
     * null value gives false. With entries tagged ["a"] and ["a", "b"], the filter "c" is empty
     * while "b" is not.
     */
    fun isFilterEmpty(): Boolean = couponFilter.value?.let { filterCounts[it] == null } == true

    /**
     * Two cubic Bezier curves for the big-card animation. expand and collapse both use the first
     * for rotation steps and the second for the height change.
     */
    private val expandInterpolator: BezierInterpolator = BezierInterpolator(0.33f, 1.0f, 0.68f, 1.0f)
    private val collapseInterpolator: BezierInterpolator = BezierInterpolator(0.65f, 0f, 0.35f, 1f)

    /**
     * The rows shown by the adapter; only renderList replaces this list.
     */
    private var dataList: MutableList<BaseInfo> = arrayListOf()

    /**
     * A separate list that bindBigCard searches by coupon id to decide whether the use and give
     * buttons are active. It plays no part in row positions.
     */
    private var allItems: MutableList<BaseInfo> = arrayListOf()
    fun setAllItems(items: MutableList<BaseInfo>) {
        allItems = items
    }

    /**
     * Exposed to callers through the getter. It defaults to the same wallet page label that the
     * tracking events use as belong_page.
     */
    private var walletTitle: String = "我的麦钱包"
    fun setWalletTitle(value: String) {
        walletTitle = value
    }
    fun getWalletTitle(): String {
        return walletTitle
    }

    companion object {
        // Enlarges the touch area of the view inside its parent
        fun expandTouchArea(view: View, top: Int, bottom: Int, left: Int, right: Int) {
            // The parent must be a View, or the cast throws. The rect is read in a posted
            // runnable, so the view has been laid out first. Each side grows by its amount: the
            // hit rect (100, 200, 140, 240) with top 10, bottom 10, left 20 and right 20 becomes
            // (80, 190, 160, 250). Setting the delegate replaces any earlier one on the same
            // parent.
            val parent = view.parent as View
            parent.post {
                val rect = Rect()
                view.getHitRect(rect)
                rect.top -= top
                rect.bottom += bottom
                rect.left -= left
                rect.right += right
                parent.touchDelegate = TouchDelegate(rect, view)
            }
        }
    }

    fun getDataList() = dataList

    fun getAllItems() = allItems

    /**
     * The filter values present in dataList; renderList rebuilds it.
     */
    private var filterCounts: HashMap<String, Int> = HashMap()

    /**
     * Rounds only the top two corners of the big card's product image, by
     * ExtendUtil.getRatioHeight(10f); the bottom corners stay square.
     */
    private val roundedCorners =
        RoundingParams.fromCornersRadii(
            ExtendUtil.getRatioHeight(10f).toFloat(),
            ExtendUtil.getRatioHeight(10f).toFloat(),
            0f,
            0f
        )

    /**
     * Returns the index of the first CouponInfo whose id equals the param's id, or -1. With a null
     * param the id compared is null, so a coupon with a null id would match.
     */
    fun indexOfCoupon(param: CouponInfoForParam?): Int {
        dataList.forEachIndexed { index, info ->
            if (info is CouponInfo && info.id == param?.id) {
                return index
            }
        }
        return -1
    }

    /**
     * Maps the view types from getItemViewType to layouts. Type 0 builds the big coupon card, and
     * 5 and -1 both fall to the empty-list layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponListViewHolder {
        return when (viewType) {
            0 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_item_product_coupon_big_card, parent, false)
                ProductCouponBigCardViewHolder(itemView)
            }
            1 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_item_interest_card, parent, false)
                InterestCardViewHolder(itemView)
            }
            2 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_item_cash_card, parent, false)
                CashCardViewHolder(itemView)
            }
            3 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_item_point_card, parent, false)
                PointCardViewHolder(itemView)
            }
            4 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_item_coupon_filter_empty, parent, false)
                EmptyFilterViewHolder(itemView)
            }
            6 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_item_recharge_card, parent, false)
                RechargeCardViewHolder(itemView)
            }
            7 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_item_recharge_record, parent, false)
                RechargeRecordViewHolder(itemView)
            }
            8 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_item_coupon_record, parent, false)
                ProductCouponRecordViewHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_item_coupon_list_empty, parent, false)
                EmptyListViewHolder(itemView)
            }
        }
    }

    inner class ProductCouponRecordViewHolder(itemView: View) : CouponListViewHolder(itemView)
    inner class RechargeRecordViewHolder(itemView: View) : CouponListViewHolder(itemView)
    /**
     * Views are nullable where the layout may lack them. shadowView, contentLayout and priceLayout
     * are declared non-null, so they fail at construction if the layout lacks them.
     */
    inner class ProductCouponBigCardViewHolder(itemView: View) : CouponListViewHolder(itemView) {
        val productImage: McdImage? = itemView.findViewById(R.id.product_image)
        val priceText: TextView? = itemView.findViewById(R.id.price_text)
        val priceTip: TextView? = itemView.findViewById(R.id.price_tip)
        val titleText: TextView? = itemView.findViewById(R.id.title)
        val subtitleText: TextView? = itemView.findViewById(R.id.subtitle)
        val giveAwayText: TextView? = itemView.findViewById(R.id.give_away_text)
        val useText: TextView? = itemView.findViewById(R.id.use_text)
        val bottomLayout: ConstraintLayout? = itemView.findViewById(R.id.bottom_layout)
        val cardLayout: RelativeLayout? = itemView.findViewById(R.id.card_layout)
        val dividerMid: ImageView? = itemView.findViewById(R.id.divider_mid)
        val tagLayout: LinearLayout? = itemView.findViewById(R.id.tag_layout)
        val priceTextFront: TextView? = itemView.findViewById(R.id.price_text_front)
        val priceTextAfter: TextView? = itemView.findViewById(R.id.price_text_after)
        val shadowView: ImageView = itemView.findViewById(R.id.shadow_view)
        val contentLayout: ConstraintLayout = itemView.findViewById(R.id.content_layout)
        val priceLayout: LinearLayout = itemView.findViewById(R.id.price_layout)
        val identifierLayout: LinearLayout? = itemView.findViewById(R.id.ll_coupon_identifier)
        val identifierImage: McdImage? = itemView.findViewById(R.id.iv_identifier)
        val identifierText: TextView? = itemView.findViewById(R.id.tv_identifier)
        val bubbleGroup: Group? = itemView.findViewById(R.id.group_bubble)
        val bubbleText: TextView? = itemView.findViewById(R.id.tv_bubble)

        // Rotates the bottom layout back and shrinks the item to its normal height
        fun collapse() {
            // bottomLayout's tag is the expanded flag and is true only after expand has started. A
            // null bottomLayout also returns here.
            if (bottomLayout?.tag != true) {
                return
            }
            // The 400ms rotation back and the 200ms shrink by 35dp run together. When they stop,
            // the flag is cleared and the shared animator slot is freed.
            animator = ViewAnimator
                .animate(bottomLayout)
                .pivotX(0f)
                .pivotY(0f)
                .rotation(0f)
                .interpolator(expandInterpolator)
                .duration(400)
                .andAnimate(itemView)
                .height(itemView.height.toFloat(), itemView.height.toFloat() - ExtendUtil.dip2px(context, 35f))
                .interpolator(collapseInterpolator)
                .duration(200)
                .onStop {
                    bottomLayout?.tag = false
                    animator = null
                }
                .start()
        }

        // Tilts the bottom layout open and grows the item, then lets it settle
        fun expand(listener: AnimationListener.Stop?) {
            // The tag is set before the animation starts, so taps made while it runs return early.
            // Once it has stopped, a later tap runs the listener again without animating.
            // The item grows by 35dp, and the bottom layout tilts to 6°, then settles through 4.5°
            // and 5.3° to 5°. The listener runs once the last step stops.
            if (bottomLayout?.tag == true) {
                if (animator == null) listener?.onStop()
                return
            }
            bottomLayout?.tag = true

            animator = ViewAnimator
                .animate(bottomLayout)
                .pivotX(0f)
                .pivotY(0f)
                .rotation(6f)
                .interpolator(expandInterpolator)
                .duration(200)
                .andAnimate(itemView)
                .height(itemView.height.toFloat(), itemView.height.toFloat() + ExtendUtil.dip2px(context, 35f))
                .interpolator(collapseInterpolator)
                .duration(200)
                .thenAnimate(bottomLayout)
                .rotation(4.5f)
                .interpolator(expandInterpolator)
                .duration(150)
                .thenAnimate(bottomLayout)
                .rotation(5.3f)
                .interpolator(expandInterpolator)
                .duration(150)
                .thenAnimate(bottomLayout)
                .rotation(5f)
                .interpolator(expandInterpolator)
                .duration(100)
                .onStop {
                    animator = null
                    listener?.onStop()
                }
                .start()
        }
    }

    inner class ProductCouponViewHolder : CouponListViewHolder(null!!) {
        lateinit var mStackView: View
        lateinit var mStackShadow: View
        lateinit var mImage: McdImage
        lateinit var mTagView: CouponTagView
        lateinit var mTitle: TextView
        lateinit var mSubtitle: TextView
        lateinit var mCountTip: TextView
        lateinit var mValidPeriod: TextView
        lateinit var mDetailBtn: TextView
        lateinit var mChannelIconLayout: LinearLayout
        lateinit var mSelectCountsLayout: LinearLayout
        lateinit var mSelectTv: TextView
        lateinit var mSelectArrow: ImageView
        lateinit var mUseBtn: TextView
        lateinit var mGiveBtn: TextView
        lateinit var mBackground: View
    }

    inner class InterestCardViewHolder(itemView: View) : CouponListViewHolder(itemView) {
        val mImage: McdImage = itemView.findViewById(R.id.image)

        val hintText: TextView = itemView.findViewById(R.id.hint)
        val remainCount: TextView = itemView.findViewById(R.id.remain_count)
        val totalCount: TextView = itemView.findViewById(R.id.total_count)
        val expireNotice: TextView = itemView.findViewById(R.id.expire_notice)
        val upgradeBannerImage: McdImage = itemView.findViewById(R.id.upgrade_banner_image)
    }

    inner class PointCardViewHolder(itemView: View) : CouponListViewHolder(itemView) {
        val mImage: McdImage = itemView.findViewById(R.id.image)

        val pointCount: TextView = itemView.findViewById(R.id.point_count)
        val expireNotice: TextView = itemView.findViewById(R.id.expire_notice)
    }

    inner class CashCardViewHolder(itemView: View) : CouponListViewHolder(itemView) {
        val mImage: McdImage = itemView.findViewById(R.id.iv_image)

        val countText: TextView = itemView.findViewById(R.id.tv_count)
        val hintText: TextView = itemView.findViewById(R.id.tv_hint)
        val balanceText: TextView = itemView.findViewById(R.id.tv_balance)
    }

    /**
     * Views for recharge cards. viewMore and the count selector show only for grouped top rows,
     * the three tip views show the bubble tip, and giveTipText shows the gifting state.
     */
    inner class RechargeCardViewHolder(itemView: View) : CouponListViewHolder(itemView) {
        val mImage: McdImage = itemView.findViewById(R.id.iv_image)
        val countText: TextView = itemView.findViewById(R.id.tv_count)
        val balanceText: TextView = itemView.findViewById(R.id.tv_balance)
        val viewMore: View = itemView.findViewById(R.id.view_more)

        val countSelectorLayout: LinearLayout = itemView.findViewById(R.id.layout_count_selector)
        val countArrow: ImageView = itemView.findViewById(R.id.iv_count)
        val cardNoText: TextView = itemView.findViewById(R.id.tv_card_no)
        val tipShadow: ImageView = itemView.findViewById(R.id.iv_tip_shadow)
        val tipText: TextView = itemView.findViewById(R.id.tv_tip)
        val tipArrow: ImageView = itemView.findViewById(R.id.tv_tip_arrow)

        val rootLayout: ConstraintLayout = itemView.findViewById(R.id.root_layout)
        val giveTipText: TextView = itemView.findViewById(R.id.tv_give_tip)
    }

    inner class EmptyFilterViewHolder(itemView: View) : CouponListViewHolder(itemView) {
        val moreBtn: View = itemView.findViewById(R.id.more_btn)
        val historyBtn: View = itemView.findViewById(R.id.history_btn)
    }

    inner class EmptyListViewHolder(itemView: View) : CouponListViewHolder(itemView) {
        val historyBtn: View = itemView.findViewById(R.id.history_btn)
    }

    /**
     * The callback type taken by the constructor; it declares no members.
     */
    interface CouponListCallback

    /**
     * The exposure event carries the coupon's id, title and an order-type label. orderType 1 gets
     * the pick-up label and any other value gets the delivery label.
     */
    override fun trackCouponExposure(info: CouponInfo) {
        val couponId = info.id
        val couponName = info.title
        val couponType = info.orderType

        val map =
            hashMapOf<String, Any?>(
                "belong_page" to "我的麦钱包",
                "card_id" to couponId
            )
        map["coupon_name"] = couponName
        map["coupon_type"] = (if (couponType == 1) "到店专用" else "外送专用")

        AppTrackUtil.track(
            "couponExposure",
            map
        )
    }

    /**
     * Same fields as the exposure event, sent under the couponClick name.
     */
    override fun trackCouponClick(info: CouponInfo) {
        val couponId = info.id
        val couponName = info.title
        val couponType = info.orderType

        val map =
            hashMapOf<String, Any?>(
                "belong_page" to "我的麦钱包",
                "card_id" to couponId
            )
        map["coupon_name"] = couponName
        map["coupon_type"] = (if (couponType == 1) "到店专用" else "外送专用")

        AppTrackUtil.track(
            "couponClick",
            map
        )
    }

    /**
     * module_name is the current filter value, which is null when no filter is set. btn 1 gives
     * the use label and any other number gives the give label.
     */
    override fun trackButtonClick(info: CouponInfo, btn: Int) {
        val tab = couponFilter.value
        val btnText = if (btn == 1) "立即使用" else "送给好友"

        val map = hashMapOf<String, Any?>(
            "belong_page" to "我的麦钱包",
            "module_name" to tab
        )

        map["button_name"] = btnText

        AppTrackUtil.track(
            "buttonClick",
            map
        )
    }

    override fun jumpToUse(info: CouponInfo?) {
        // More than one scene means the coupon can be used in more than one way; a null info
        // counts as zero scenes. The dialog needs a FragmentActivity for its
        // supportFragmentManager. The chosen method's scene, or an empty string, goes to the jump,
        // and then the dialog closes. With a filter set, or with zero or one scene, the jump uses
        // the filter's jumpUseScene or an empty string.
        val scenes = info?.jumpUseScenes
        val enable = (scenes?.size ?: 0) > 1

        // Several pick-up ways and no filter chosen: let the user pick one first
        if (couponFilter.value == null && enable && context is FragmentActivity) {
            val dialog = CouponPickUpWaySelectDialog()

            dialog.configure("麦钱包卡包券列表页", info) { method ->
                CouponJumpHelper.jumpByCoupon(
                    context,
                    info,
                    null,
                    "COUPON_LIST",
                    scene = method?.scene ?: ""
                )
                dialog.dismiss()
            }

            dialog.show(context.supportFragmentManager, "")
        } else {
            CouponJumpHelper.jumpByCoupon(
                context,
                info,
                null,
                "COUPON_LIST",
                scene = couponFilter.jumpUseScene ?: ""
            )
        }
    }

    /**
     * Clears the flags only when the first row is a list coupon of type 0, which means tab "0"
     * with a CouponInfo first and a filter that matches. Recharge coupons in tab "2" are type 6,
     * so their flags stay set.
     */
    fun markExposedReset() {
        if (getItemViewType(0) == 0) {
            dataList.forEach {
                if (it is CouponInfo) it.isExposed = false
            }
        }
    }

    /**
     * Runs on every bind of a recycled big card, so a view it changes keeps that state for the
     * next coupon unless it is set again. It sizes the card parts, collapses any earlier
     * expansion, loads the image, fills the text, discount, buttons, tag row and bubble, and
     * tracks exposure once.
     */
    fun bindBigCard(
        holder: ProductCouponBigCardViewHolder,
        info: CouponInfo
    ) {
        // The channel label and the channel image are each hidden when their field is empty.
        holder.identifierLayout?.let { it ->
            it.visibility = if (TextUtils.isEmpty(info.channelText)) {
                View.GONE
            } else {
                holder.identifierText?.text = info.channelText
                View.VISIBLE
            }
        }

        holder.identifierImage?.let { it ->
            it.visibility = if (TextUtils.isEmpty(info.channelImage)) {
                View.GONE
            } else {
                holder.identifierImage?.setImageUrl(info.channelImage)
                View.VISIBLE
            }
        }

        (holder.productImage?.layoutParams as RelativeLayout.LayoutParams?)?.let {
            val params = it

            params.height = ExtendUtil.getRatioHeight(172f)
            params.leftMargin = ExtendUtil.getRatioHeight(8f)
            params.rightMargin = ExtendUtil.getRatioHeight(8f)
        }

        holder.dividerMid?.layoutParams?.let {
            it.height = ExtendUtil.getRatioHeight(22f)
        }

        (holder.bottomLayout?.layoutParams as RelativeLayout.LayoutParams?)?.let {
            val params = it

            params.topMargin = -ExtendUtil.getRatioHeight(12f)
        }

        (holder.cardLayout?.layoutParams as RelativeLayout.LayoutParams?)?.let {
            val params = it

            params.topMargin = ExtendUtil.getRatioHeight(4f)
        }

        // The 15dp side padding is fixed. The 5dp bottom padding, and the matching price top
        // margin below, appear only when there is a subtitle.
        val margin = ExtendUtil.dip2px(context, 15f)

        holder.contentLayout?.setPadding(
            margin,
            0,
            margin,
            if (info.subtitle.isNullOrEmpty()) 0 else ExtendUtil.dip2px(context, 5f)
        )

        (holder.priceLayout?.layoutParams as ConstraintLayout.LayoutParams?)?.let {
            val params = it

            params.topMargin = if (info.subtitle.isNullOrEmpty()) 0 else ExtendUtil.dip2px(context, 5f)
        }

        (holder.tagLayout?.layoutParams as ConstraintLayout.LayoutParams?)?.let {
            val params = it

            params.topMargin = ExtendUtil.getRatioHeight(15f)
        }

        holder.tagLayout?.setPadding(ExtendUtil.getRatioHeight(23f), 0, ExtendUtil.getRatioHeight(23f), 0)

        (holder.itemView.layoutParams as RecyclerView.LayoutParams?)?.let {
            it.leftMargin = ExtendUtil.getRatioHeight(7f)
            it.rightMargin = ExtendUtil.getRatioHeight(7f)
            it.bottomMargin = -ExtendUtil.getRatioHeight(1f)
        }

        (holder.shadowView.layoutParams as RelativeLayout.LayoutParams?)?.let {
            val params = it

            params.topMargin = -ExtendUtil.getRatioHeight(3f)
            params.bottomMargin = ExtendUtil.getRatioHeight(16f)
        }

        (holder.contentLayout.layoutParams as RelativeLayout.LayoutParams?)?.let {
            val params = it

            params.leftMargin = ExtendUtil.getRatioHeight(8f)
            params.rightMargin = ExtendUtil.getRatioHeight(8f)
        }

        // Collapsing on bind returns a recycled card that was expanded to its normal tilt and
        // height. It does nothing when the card is not marked as expanded.
        holder.collapse()

        val backgroundImage = info.bigImage

        // A new hierarchy is built only when there is a big image. It uses a focus crop anchored
        // at the top centre (0.5, 0) with the top-rounded corners, so the top of the picture stays
        // in view.
        if (backgroundImage != null) {
            holder.productImage?.let {
                val builder = GenericDraweeHierarchyBuilder(context.resources)

                builder.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)

                builder.setRoundingParams(roundedCorners)

                builder.setActualImageFocusPoint(PointF(0.5f, 0f))

                it.setHierarchy(builder.build())
            }

            holder.productImage?.setImageUrl(backgroundImage)
        }

        holder.productImage?.setOnClickListener {
            trackCouponClick(info)
            jumpToUse(info)
        }

        // The title and subtitle are each hidden when null or empty.
        holder.titleText?.let { _it ->
            _it.visibility = if (info.title.isNullOrEmpty()) {
                View.GONE
            } else {
                holder.titleText?.text = info.title
                View.VISIBLE
            }
        }

        holder.subtitleText?.let { _it ->
            _it.visibility = if (info.subtitle.isNullOrEmpty()) {
                View.GONE
            } else {
                holder.subtitleText?.text = info.subtitle
                View.VISIBLE
            }
        }

        // The characters from the decimal point to the end are drawn at 25dp, and the part before
        // keeps the TextView's size, so "12.50" has only ".50" resized. A discountTypePosition of
        // 1 puts the type text before the price; any other value puts it after.
        if (info.discountInfo != null) {
            val discountYuanFormat = SpannableStringBuilder(info.discountInfo?.discountValue ?: "")

            val pointIndex = discountYuanFormat.indexOf(".", 0)

            if (pointIndex >= 0) {
                discountYuanFormat.setSpan(
                    AbsoluteSizeSpan(25, true),
                    pointIndex,
                    info.discountInfo?.discountValue?.length ?: 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            if (info.discountInfo?.discountTypePosition == 1) {
                holder.priceTextFront?.visibility = View.VISIBLE
                holder.priceTextAfter?.visibility = View.GONE

                holder.priceTextFront?.text = info.discountInfo?.discountTypeText
            } else {
                holder.priceTextFront?.visibility = View.GONE
                holder.priceTextAfter?.visibility = View.VISIBLE

                holder.priceTextAfter?.text = info.discountInfo?.discountTypeText
            }

            holder.priceText?.text = discountYuanFormat
            holder.priceTip?.text = info.discountInfo?.discountDesc
        }

        holder.useText?.let {
            // Enabled only when allItems holds a CouponInfo with this id and enable 1, and the
            // text color follows that state. A tap first plays the expand animation and runs the
            // tracking and the jump from its stop listener.
            it.isEnabled = (allItems.find { e -> e is CouponInfo && e.id == info.id && e.enable == 1 } != null)

            it.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (holder.useText?.isEnabled == true) R.color.lib_gray_222 else R.color.lib_black_999
                )
            )

            it.setOnClickListener {
                holder.expand {
                    trackButtonClick(info, 1)
                    trackCouponClick(info)
                    jumpToUse(info)
                }
            }
        }

        // Active give when allItems holds a coupon with this id and this row's isCanGive is 1.
        // In-gifting, disabled with the use button hidden, when such a coupon exists and
        // isGiveAway is 3. Otherwise the give button is hidden. updateButtonMargins gets gone =
        // true only in that last case, which drops the use button's left gap.
        holder.giveAwayText?.let {
            if (allItems.find { e ->
                    e is CouponInfo && e.id == info.id && info.isCanGive == 1
                } != null) {
                it.text = context.getString(R.string.user_giveaway_dialog_give)
                it.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
                it.isEnabled = true

                it.background = ContextCompat.getDrawable(context, R.drawable.user_bg_stroke_222222_corner_30_width_1)

                holder.useText?.visibility = View.VISIBLE

                holder.giveAwayText?.setOnClickListener {
                    trackButtonClick(info, 2)
                }

                updateButtonMargins(holder.giveAwayText, holder.useText, false)

                it.visibility = View.VISIBLE
            } else {
                if (allItems.find { e ->
                        e is CouponInfo && e.id == info.id && info.isGiveAway == 3
                    } != null) {
                    it.text = context.getString(R.string.user_coupon_in_gifting)
                    it.setTextColor(ContextCompat.getColor(context, R.color.lib_black_999))
                    it.setOnClickListener(null)

                    it.background =
                        ContextCompat.getDrawable(context, R.drawable.user_bg_stroke_999_corner_30_width_1)

                    it.isEnabled = false
                    holder.useText?.visibility = View.GONE

                    updateButtonMargins(holder.giveAwayText, holder.useText, false)

                    it.visibility = View.VISIBLE
                } else {
                    holder.useText?.visibility = View.VISIBLE

                    updateButtonMargins(holder.giveAwayText, holder.useText, true)

                    it.visibility = View.GONE
                }
            }
        }

        // The tag row is rebuilt from scratch on each bind: labels with "{}" filled from
        // replaceText, separated by dividers, then the available-time text.
        if (info.instructions != null) {
            holder.tagLayout?.removeAllViews()

            val dividerWidth = ExtendUtil.getRatioHeight(1f)

            // Estimated width of the tag row, used to pick its gravity
            var width = ExtendUtil.getRatioHeight(30f)

            val dividerParams =
                LinearLayout.LayoutParams(dividerWidth, ExtendUtil.getRatioHeight(12f))
            dividerParams.leftMargin = ExtendUtil.getRatioHeight(5f)
            dividerParams.rightMargin = ExtendUtil.getRatioHeight(5f)
            dividerParams.gravity = Gravity.BOTTOM
            dividerParams.bottomMargin = ExtendUtil.getRatioHeight(2f)

            val tParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            tParams.gravity = Gravity.CENTER

            info.instructions?.labels?.forEach { label ->
                if (label == null) {
                    return@forEach
                }

                // A label "Save {} now" with replaceText "5" becomes "Save 5 now". The whole text
                // is bold at 12dp, then the "5" gets the bold font from FontUtil at 14dp in red.
                val text = label.text?.replace("{}", label.replaceText ?: "") ?: ""

                val t = TextView(context)

                val str1 = SpannableStringBuilder(text)
                str1.setSpan(CustomTypefaceSpan("", Typeface.DEFAULT_BOLD), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                str1.setSpan(AbsoluteSizeSpan(12, true), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                if (!label.replaceText.isNullOrEmpty()) {
                    if (str1.indexOf(label.replaceText ?: "", 0) >= 0) {
                        str1.setSpan(
                            CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context)),
                            str1.indexOf(label.replaceText ?: "", 0),
                            str1.indexOf(label.replaceText ?: "", 0) + (label.replaceText?.length
                                ?: 0),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        str1.setSpan(
                            AbsoluteSizeSpan(14, true),
                            str1.indexOf(label.replaceText ?: "", 0),
                            str1.indexOf(label.replaceText ?: "", 0) + (label.replaceText?.length
                                ?: 0),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        str1.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    t.context,
                                    R.color.lib_red_DB0007
                                )
                            ),
                            str1.indexOf(label.replaceText ?: "", 0),
                            str1.indexOf(label.replaceText ?: "", 0) + (label.replaceText?.length
                                ?: 0),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }

                t.text = str1
                t.setTextColor(
                    ColorUtil.parseColor(
                        label.color
                    )
                )

                t.maxLines = 1
                t.ellipsize = TextUtils.TruncateAt.END

                t.includeFontPadding = false

                t.gravity = Gravity.CENTER

                tParams.topMargin = if (label.replaceText.isNullOrEmpty()) ExtendUtil.getRatioHeight(2f) else 0

                t.layoutParams = tParams

                // A divider goes before every label except the first child. Each divider adds 11
                // units to the width estimate: 5 on each side plus 1 for its own width.
                if ((holder.tagLayout?.childCount ?: 0) > 0) {
                    val divider = View(context).apply {
                        setBackgroundColor(ContextCompat.getColor(context, R.color.lib_gray_222))
                    }

                    holder.tagLayout?.addView(divider, dividerParams)

                    width += ExtendUtil.getRatioHeight(11f)
                }

                holder.tagLayout?.addView(t)

                // Measured with the TextView's own paint on the plain string, so the spans' sizes
                // are not counted.
                width += t.paint.measureText(t.text.toString()).toInt()
            }

            if (!info.instructions?.availableTime.isNullOrEmpty()) {
                if ((holder.tagLayout?.childCount ?: 0) > 0) {
                    val divider = View(context).apply {
                        setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.lib_gray_222
                            )
                        )
                    }

                    holder.tagLayout?.addView(divider, dividerParams)
                }

                val str = SpannableStringBuilder()

                // Each time segment is appended with a trailing space. Type 1 gets the bold
                // FontUtil font at 14dp and other types the default bold at 12dp, each in its own
                // parsed color.
                info.instructions?.availableTime?.forEach {
                    if (it == null) return@forEach

                    str.append("${it.text} ")
                    str.setSpan(CustomTypefaceSpan("", if (it.type == 1) FontUtil.getSpeedeeBold(context) else Typeface.DEFAULT_BOLD), str.indexOf(it.text.toString(), 0), str.indexOf(it.text.toString(), 0) + (it.text?.length ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    str.setSpan(AbsoluteSizeSpan(if (it.type == 1) 14 else 12, true), str.indexOf(it.text.toString(), 0), str.indexOf(it.text.toString(), 0) + (it.text?.length ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    str.setSpan(ForegroundColorSpan(ColorUtil.parseColor(it.color)), str.indexOf(it.text.toString(), 0), str.indexOf(it.text.toString(), 0) + (it.text?.length ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                val t = TextView(context).apply {
                    gravity = Gravity.START
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    layoutParams = tParams
                    text = str
                    includeFontPadding = false
                    gravity = Gravity.CENTER
                }

                holder.tagLayout?.addView(t)

                width += t.paint.measureText(t.text.toString()).toInt()
            }

            // Example at one unit per pixel: two labels measuring 100 and 120 give 30 + 100 + 11 +
            // 120 = 261. That is under 295, so the row is centred; wider rows start from the left.
            if (width < ExtendUtil.getRatioHeight(295f)) {
                holder.tagLayout?.gravity = Gravity.CENTER
            } else {
                holder.tagLayout?.gravity = Gravity.START
            }
        }

        // Exposure is sent once per coupon until markExposedReset clears the flag.
        if (!info.isExposed) {
            info.isExposed = true

            trackCouponExposure(info)
        }

        // This must run after the give-button block. hideButton is true in the in-gifting state,
        // where the use button was hidden above, and the bubble then stays hidden.
        val hideButton = holder.useText?.visibility == View.GONE

        // A non-empty parentBubble wins, and a null or empty one falls back to bubble.
        val bubble = if (info.parentBubble != null) {
            if ((info.parentBubble?.length ?: 0) > 0) info.parentBubble else info.bubble
        } else {
            info.bubble
        }

        holder.bubbleGroup?.let {
            it.visibility = if (bubble.isNullOrEmpty() || hideButton) {
                View.GONE
            } else {
                holder.bubbleText?.text = bubble

                View.VISIBLE
            }
        }
    }

    /**
     * Both views get the same top and bottom margins. Only button, the use button, gets a left
     * gap: 10 ratio units, unless gone is true. A null view, or params that are not
     * ConstraintLayout params, is left unchanged.
     */
    fun updateButtonMargins(title: TextView?, button: TextView?, gone: Boolean?) {
        val topMargin = ExtendUtil.getRatioHeight(10f)
        val bottomMargin = ExtendUtil.getRatioHeight(30f)

        val margin = if (gone == true) 0 else ExtendUtil.getRatioHeight(10f)

        val buttonParams = button?.layoutParams as? ConstraintLayout.LayoutParams

        buttonParams?.let {
            it.topMargin = topMargin
            it.bottomMargin = bottomMargin
            it.leftMargin = margin
            it.rightMargin = 0
        }

        val titleParams = title?.layoutParams as? ConstraintLayout.LayoutParams
        titleParams?.let {
            it.topMargin = topMargin
            it.bottomMargin = bottomMargin
            it.leftMargin = 0
            it.rightMargin = 0
        }
    }
}
