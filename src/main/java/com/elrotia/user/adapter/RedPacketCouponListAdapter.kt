/*
 * Drives a RecyclerView in which the user picks how many of each grouped coupon or recharge card
 * to put in a red packet. showSubmitResult flattens the model into dataList, with the recharge
 * group first and the ordinary group after it. Each entry is tagged with a couponType (1 recharge,
 * 0 ordinary) and a position inside its group (0 first, 1 middle, 2 last, 3 sole), and binding
 * reads both. One extra row after the data is always the history row. Counts live on the entries
 * themselves. updateSubmitResult and submitRedPacket push them back as Long payloads that refresh
 * only the stepper, while showChooseCouponDialog and postCouponCountEvent read them out.
 */
package com.elrotia.user.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import app.coupon.util.CouponTextFormatter
import app.redpacket.contract.RedPacketChooseView
import app.redpacket.listener.CardCountListener
import app.redpacket.listener.CouponCountListener
import app.redpacket.listener.GiftRecordClickListener
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.ui.view.NumberEditView
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.event.RedPacketCouponCountChangeEvent
import com.elrotia.user.model.CategoryCouponList
import com.elrotia.user.model.CouponInfo
import com.elrotia.user.model.RedPacketCouponModel
import com.elrotia.user.model.RedPacketSubmitModel
import com.elrotia.user.view.CouponTagView
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal

/**
 * Adapter position i is dataList index i for every i below dataList.size, so dataList must only
 * change together with a matching notify call.
 */
class RedPacketCouponListAdapter(val context: Context) : RecyclerView.Adapter<RedPacketCouponListAdapter.RedPacketCouponListViewHolder>(),
    RedPacketChooseView {

    /**
     * Both flags are set only by showSubmitResult and are reported as-is by postCouponCountEvent.
     */
    private var hasCoupons = false
    private var hasRechargeCoupons = false
    private val dataList = ArrayList<CategoryCouponList.CouponMapModel>()
    /**
     * The header URLs are assigned only when their group is non-empty, so an empty response leaves
     * the previous URL in place.
     */
    private var couponsImageUrl: String? = null
    private var rechargeImageUrl: String? = null

    /**
     * A null argument leaves the list untouched; any other value must be a RedPacketCouponModel or
     * the cast throws. The list is rebuilt from scratch, so counts from earlier calls are dropped
     * with their entries.
     */
    override fun showSubmitResult(any: Any?) {
        if (any == null) return
        val data = any as RedPacketCouponModel
        dataList.clear()

        // The also block returns the list, so the elvis branch runs only when the list itself is
        // null, and that case also clears the flag.
        data.reChargeCoupons?.also { reCharges ->
            if (reCharges.size > 0) {
                hasRechargeCoupons = true
                rechargeImageUrl = data.reChargeCouponsImageUrl
                addCoupons(reCharges, true)
            } else hasRechargeCoupons = false
        } ?: data.run { hasRechargeCoupons = false }

        // Added after the recharge group, so with 2 recharge entries and 3 coupons the coupons
        // occupy indices 2 to 4 and getItemCount returns 6.
        data.coupons?.also { coupons ->
            if (coupons.size > 0) {
                hasCoupons = true
                couponsImageUrl = data.couponsImageUrl
                addCoupons(coupons, false)
            } else hasCoupons = false
        } ?: data.run { hasCoupons = false }
        // A full refresh is used because every position may have changed.
        notifyDataSetChanged()
    }

    /**
     * An empty dataList still yields one row, the history row.
     */
    override fun getItemCount(): Int = dataList.size + 1 // 最后一个是历史记录

    override fun getItemViewType(position: Int): Int {
        // Any index past the data maps to type 2, which addCoupons never assigns, so the history
        // row cannot be confused with a coupon row.
        return if (position >= dataList.size) 2 else dataList[position].couponType
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RedPacketCouponListViewHolder {
        // Type 1 inflates the card layout and type 2 the history layout; every other type, which
        // here means 0, inflates the coupon layout.
        return when (viewType) {
            1 -> CardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_item_redpacket_recharge, parent, false))
            2 -> HistoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_item_redpacket_history, parent, false))
            else -> CouponViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_item_redpacket_coupon, parent, false))
        }
    }

    /**
     * Both result and its choosedList must be non-null, or the !! throws. Entries are matched by
     * id and by validity text built with getValidityText, the same function showChooseCouponDialog
     * uses to fill date, so a choice sent out matches its entry when it comes back.
     */
    override fun updateSubmitResult(result: RedPacketSubmitModel?) {
        val isPersonal = result?.sourceType == RedPacketSubmitModel.PERSONAL_TYPE
        val inputList = result?.choosedList!!
        for (inputCoupon in inputList) {
            var needNotify = false
            val coupon = dataList.firstOrNull { data ->
                val sameId = data.id == inputCoupon.couponId
                sameId && inputCoupon.date == getValidityText(data.coupons?.get(0))
            }
            // The new count is the number of codes returned. For example, an entry holding 3 that
            // comes back with 2 codes is set to 2 and notified with payload 2L.
            val inputCount = inputCoupon.codes?.size ?: 0
            if (coupon == null || coupon.count != inputCount) {
                coupon?.count = inputCount
                needNotify = true
            }
            // The Long payload makes the payload overload only set the stepper number instead of
            // rebinding the row.
            if (needNotify) notifyItemChanged(dataList.indexOf(coupon), coupon?.count?.toLong())
        }
    }

    /**
     * Null elements are skipped, but the position tag is still derived from the raw list index and
     * size. A list of 3 gives 0, 1, 2, and a list of 1 gives 3. If the last element is null, no
     * added entry gets 2.
     */
    private fun addCoupons(couponList: List<CategoryCouponList.CouponMapModel?>, isReCharge: Boolean) {
        couponList.forEachIndexed { index, coupon ->
            coupon?.let { data ->
                data.couponType = if (isReCharge) 1 else 0
                data.position = when (index) {
                    0 -> if (index == couponList.size -1) 3 else 0 // 第一个 | 第一个和最后一个 优惠券
                    couponList.size - 1 -> 2 // 最后一个优惠券
                    else -> 1 // 中间
                }

                dataList.add(data)
            }
        }
    }

    /**
     * Time periods are passed only when isAllTradeTime is 0 and are null otherwise. A null coupon
     * passes nulls for every field.
     */
    private fun getValidityText(data: CouponInfo?): String {
        val timePeriods = data?.takeIf { it.isAllTradeTime == 0 }?.tradeTimePeriods
        val weekdays = data?.weekdays
        return CouponTextFormatter.formatValidPeriod(context, data?.tradeStartDate, data?.tradeEndDate, timePeriods, weekdays)
    }

    override fun onBindViewHolder(holder: RedPacketCouponListViewHolder, position: Int) {
        when(holder) {
            is HistoryViewHolder -> {
                // click event
                holder.historyButton.setOnClickListener(GiftRecordClickListener(this))
            }
            is CardViewHolder -> {
                // Positions 0 and 3 show the recharge header image. Positions 0 and 1 use the flat
                // grey background, and 2 and 3 use the bottom drawable, so a sole entry gets both
                // the header and the bottom shape.
                val couponData = dataList[position]
                val itemContext = holder.itemView.context
                when(couponData.position) {
                    0 -> {
                        // Every branch sets visibility and background explicitly, because a
                        // recycled holder keeps whatever its previous position set.
                        holder.titleImage?.setGlideImageUrl(rechargeImageUrl)
                        holder.titleImage?.visibility = View.VISIBLE
                        holder.titleBg.visibility = View.VISIBLE
                        holder.cardLayout?.setBackgroundColor(ContextCompat.getColor(itemContext, R.color.lib_gray_F2F2F2))
                    }
                    1 -> {
                        // 中间位置
                        holder.titleImage?.visibility = View.GONE
                        holder.titleBg.visibility = View.GONE
                        holder.cardLayout?.setBackgroundColor(ContextCompat.getColor(itemContext, R.color.lib_gray_F2F2F2))
                    }
                    2 -> {
                        holder.titleImage?.visibility = View.GONE
                        holder.titleBg.visibility = View.GONE
                        holder.cardLayout?.background = ContextCompat.getDrawable(itemContext, R.drawable.user_bg_redpacket_bottom)
                    }
                    else -> {
                        holder.titleImage?.setGlideImageUrl(rechargeImageUrl)
                        holder.titleImage?.visibility = View.VISIBLE
                        holder.titleBg.visibility = View.VISIBLE
                        holder.cardLayout?.background = ContextCompat.getDrawable(itemContext, R.drawable.user_bg_redpacket_bottom)
                    }
                }

                // 处理卡片详情：图片、描述、数量
                ExtendUtil.removeNull(couponData.coupons)
                couponData.coupons?.also { couponList ->
                    couponList.getOrNull(0)?.also { firstData ->
                        if (couponData.coupons?.size ?: 0 > 1) {
                            holder.viewMore.visibility = View.VISIBLE
                            (holder.ivImage.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = ExtendUtil.dip2px(holder.itemView.context, 14f)
                            holder.countSelector.visibility = View.VISIBLE
                            holder.countText.text = itemContext.getString(R.string.user_available_coupon_pcs, couponData.coupons?.size ?: 0)
                        } else {
                            holder.viewMore.visibility = View.GONE
                            (holder.ivImage.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = ExtendUtil.dip2px(holder.itemView.context, 0f)
                            holder.countSelector.visibility = View.GONE
                        }

                        holder.ivImage.loadRoundedImage(firstData.image, 6f)
                        holder.balanceText.also { balanceView ->
                            if (firstData.denomination?.times(BigDecimal(100)) != BigDecimal(0)) {
                                balanceView.text = firstData.denomination?.times(BigDecimal(100)).toString()
                                balanceView.visibility = View.VISIBLE
                            } else balanceView.visibility = View.GONE
                        }

                        // The overflow tip appears when the chosen count exceeds the number of
                        // cards available, and its message carries the available number.
                        if (couponData.count > couponData.coupons?.size ?: 0) {
                            holder.tipImage.visibility = View.VISIBLE
                            holder.tipText.visibility = View.VISIBLE
                            holder.tipText.text = itemContext.getString(R.string.user_redpacket_card_overflow, "${couponData.coupons?.size ?: 0}")
                        } else {
                            holder.tipImage.visibility = View.GONE
                            holder.tipText.visibility = View.GONE
                        }

                        // The stepper starts at the current count and is bounded from 0 to the
                        // number of cards. The listener receives the adapter, the entry and the
                        // holder.
                        holder.numberEditView?.setOnNumberChangedListener(CardCountListener(this, couponData, holder, itemContext), couponData.count.toLong(), 0L, couponData.coupons?.size?.toLong() ?: 0L)
                    }
                }
            }
            is CouponViewHolder -> {
                val couponData = dataList[position]
                val itemContext = holder.itemView.context
                // Same layout rules as the card branch, but the header image comes from the
                // ordinary coupon URL.
                when(couponData.position) {
                    0 -> {
                        holder.titleImage?.setGlideImageUrl(couponsImageUrl)
                        holder.titleImage?.visibility = View.VISIBLE
                        holder.titleBg.visibility = View.VISIBLE
                        holder.cardLayout?.setBackgroundColor(ContextCompat.getColor(itemContext, R.color.lib_gray_F2F2F2))
                    }
                    1 -> {
                        holder.titleImage?.visibility = View.GONE
                        holder.titleBg.visibility = View.GONE
                        holder.cardLayout?.setBackgroundColor(ContextCompat.getColor(itemContext, R.color.lib_gray_F2F2F2))
                    }
                    2 -> {
                        holder.titleImage?.visibility = View.GONE
                        holder.titleBg.visibility = View.GONE
                        holder.cardLayout?.background = ContextCompat.getDrawable(itemContext, R.drawable.user_bg_redpacket_bottom)
                    }
                    else -> {
                        holder.titleImage?.setGlideImageUrl(couponsImageUrl)
                        holder.titleImage?.visibility = View.VISIBLE
                        holder.titleBg.visibility = View.VISIBLE
                        holder.cardLayout?.background = ContextCompat.getDrawable(itemContext, R.drawable.user_bg_redpacket_bottom)
                    }
                }

                // 处理详情页
                ExtendUtil.removeNull(couponData.coupons)
                couponData.coupons?.also { couponList ->
                    couponList.getOrNull(0)?.also { firstData ->
                        holder.viewBg.background = if (firstData.orderType == 1) {
                            // the value of 1 means pick up coupon
                            itemContext.getDrawable(R.drawable.user_bg_coupon_pickup_orange)
                        } else {
                            itemContext.getDrawable(R.drawable.user_bg_coupon_delivery_red)
                        }
                        // 优惠图片
                        holder.image.setImageUrl(firstData.image)
                        // 标签
                        holder.tags.renderTags(firstData.tags)
                        // 优惠标题
                        holder.title.text = firstData.title
                        // 副标题
                        val reducePrice = firstData.reducePrice ?: ""
                        val reducePriceText = firstData.reducePriceText ?: ""

                        // When both price and template are present, every "$" in the template
                        // becomes the price, and the first occurrence of the price is styled 14dp,
                        // bold and red. For example, template "Save $ now" with price "5" gives
                        // "Save 5 now", with spans over indices 5 to 6.
                        when {
                            (reducePrice.isNotEmpty() && reducePriceText.isNotEmpty()) -> {
                                val realReducePriceText = reducePriceText.replace("$", reducePrice)
                                val sps = SpannableStringBuilder(realReducePriceText)
                                val reducePriceStartIndex = realReducePriceText.indexOf(reducePrice, 0)
                                // If the template has no "$" and never contains the price, the
                                // index is -1 and the subtitle is hidden instead of being shown
                                // unstyled.
                                if (reducePriceStartIndex >= 0) {
                                    val reducePriceEndIndex = reducePriceStartIndex + reducePrice.length
                                    sps.setSpan(
                                        AbsoluteSizeSpan(14, true),
                                        reducePriceStartIndex, reducePriceEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    sps.setSpan(StyleSpan(Typeface.BOLD), reducePriceStartIndex, reducePriceEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    sps.setSpan(
                                        ForegroundColorSpan(ContextCompat.getColor(itemContext, com.elrotia.library.R.color.lib_red_D62223)),
                                        reducePriceStartIndex,
                                        reducePriceEndIndex,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    holder.subtitle.text = sps
                                    holder.subtitle.visibility = View.VISIBLE
                                } else {
                                    holder.subtitle.visibility = View.GONE
                                }
                            }
                            else -> {
                                if (!firstData.subtitle.isNullOrEmpty()) {
                                    holder.subtitle.text = firstData.subtitle
                                    holder.subtitle.visibility = View.VISIBLE
                                } else {
                                    holder.subtitle.visibility = View.GONE
                                }
                            }
                        }
                        // 日期文案
                        holder.usePeriod.text = CouponTextFormatter.formatValidPeriod(
                            itemContext,
                            firstData.tradeStartDate,
                            firstData.tradeEndDate,
                            firstData.takeIf { it.isAllTradeTime == 0 }?.tradeTimePeriods,
                            firstData.weekdays
                        )
                        // 数量文案
                        val countText = CouponTextFormatter.highlightPlaceholders(itemContext, firstData.countText, firstData.countTextBinds, false)
                        // The count line is hidden when the formatter yields null or empty text.
                        if (countText.isNullOrEmpty()) {
                            holder.useCount.visibility = View.GONE
                        } else {
                            holder.useCount.visibility = View.VISIBLE
                            holder.useCount.text = countText
                        }

                        // Same stacked-look rule as the card branch, except that the margin is
                        // applied to the background view rather than the image.
                        if (couponData.coupons?.size ?: 0 > 1) {
                            holder.viewMore.visibility = View.VISIBLE
                            (holder.viewBg.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = ExtendUtil.dip2px(holder.itemView.context, 14f)
                            holder.selectCountsLayout.visibility = View.VISIBLE
                            holder.selectCountsText.text = itemContext.getString(R.string.user_available_coupon_pcs, couponData.coupons?.size ?: 0)
                        } else {
                            holder.viewMore.visibility = View.GONE
                            (holder.viewBg.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = ExtendUtil.dip2px(holder.itemView.context, 0f)
                            holder.selectCountsLayout.visibility = View.GONE
                        }

                        if (couponData.count > couponData.coupons?.size ?: 0) {
                            holder.tipImage.visibility = View.VISIBLE
                            holder.tipText.visibility = View.VISIBLE
                            // Unlike the card branch, this message carries the chosen count rather
                            // than the available number.
                            holder.tipText.text = itemContext.getString(R.string.user_redpacket_card_overflow, "${couponData.count}")
                        } else {
                            holder.tipImage.visibility = View.GONE
                            holder.tipText.visibility = View.GONE
                        }

                        // Same stepper bounds as the card branch, but with the coupon listener.
                        holder.numberEditView?.setOnNumberChangedListener(CouponCountListener(this, couponData, holder, itemContext), couponData.count.toLong(), 0L, couponData.coupons?.size?.toLong() ?: 0L)
                    }
                }
            }
        }
    }

    /**
     * Any payload skips the full bind and sets only the stepper from the first payload. Every
     * notify call here passes a Long, which the cast relies on.
     */
    override fun onBindViewHolder(
        holder: RedPacketCouponListViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            holder.numberEditView?.setNumber(payloads[0] as Long)
        }
        // Runs after both kinds of bind, so row 0 keeps its top margin at 0 even after
        // payload-only updates.
        if (position == 0) {
            holder.applyTopMargin(position == 0)
        }
    }

    /**
     * The shared views are looked up as nullable, so rows whose layout lacks them simply skip the
     * calls made through ?. on them.
     */
    open class RedPacketCouponListViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var numberEditView = itemView.findViewById<NumberEditView?>(R.id.number_edit_view)
        val titleImage = itemView.findViewById<McdImage?>(R.id.title_image)
        val cardLayout = itemView.findViewById<ConstraintLayout?>(R.id.card_layout)
        /**
         * The true branch needs title_image to exist with ConstraintLayout params, since a null
         * titleImage fails the cast. The false branch instead adds 20dp bottom padding to the
         * whole row.
         */
        fun applyTopMargin(use: Boolean) {
            if (use) {
                ((titleImage?.layoutParams) as ConstraintLayout.LayoutParams).topMargin = ExtendUtil.dip2px(itemView.context, 0f)
            } else {
                itemView.setPadding(0, 0, 0, ExtendUtil.dip2px(itemView.context, 20f))
            }
        }
    }

    /**
     * Holds the views of a recharge card row. onBindViewHolder treats them all as present.
     */
    class CardViewHolder(itemView: View) : RedPacketCouponListViewHolder(itemView) {
        val titleBg = itemView.findViewById<View>(R.id.title_bg)
        val viewMore = itemView.findViewById<View>(R.id.view_more)
        val ivImage = itemView.findViewById<McdImage>(R.id.iv_image)
        val countSelector = itemView.findViewById<LinearLayout>(R.id.layout_count_selector)
        val countText = itemView.findViewById<TextView>(R.id.tv_count)
        val balanceText = itemView.findViewById<TextView>(R.id.tv_balance)
        val tipImage = itemView.findViewById<ImageView>(R.id.tip_image)
        val tipText = itemView.findViewById<TextView>(R.id.tip_text)
    }

    /**
     * Holds the views of an ordinary coupon row, including the subtitle that may carry styled
     * spans.
     */
    class CouponViewHolder(itemView: View) : RedPacketCouponListViewHolder(itemView) {
        val titleBg = itemView.findViewById<View>(R.id.title_bg)
        val viewMore = itemView.findViewById<View>(R.id.view_more)
        val viewBg = itemView.findViewById<View>(R.id.view_bg)
        val image = itemView.findViewById<McdImage>(R.id.image)
        val selectCountsLayout = itemView.findViewById<LinearLayout>(R.id.select_counts_layout)
        val selectCountsText = itemView.findViewById<TextView>(R.id.select_counts_text)
        val tags = itemView.findViewById<CouponTagView>(R.id.tags)
        val title = itemView.findViewById<TextView>(R.id.title)
        val subtitle = itemView.findViewById<TextView>(R.id.subtitle)
        val useCount = itemView.findViewById<TextView>(R.id.use_count)
        val usePeriod = itemView.findViewById<TextView>(R.id.use_period)
        val tipImage = itemView.findViewById<ImageView>(R.id.tip_image)
        val tipText = itemView.findViewById<TextView>(R.id.tip_text)
    }

    /**
     * The history row has only the button whose listener is set on each bind.
     */
    class HistoryViewHolder(itemView: View) : RedPacketCouponListViewHolder(itemView) {
        val historyButton: TextView = itemView.findViewById(R.id.item_history_btn)
    }

    companion object {
        /**
         * Lives in the companion object so that callers holding an adapter can trigger it; it can
         * still read the private list and flags. Counts are summed per couponType, and any other
         * type is ignored. For example, recharge counts 1 and 2 with one coupon count of 3 post 3
         * ordinary and 3 recharge.
         */
        fun postCouponCountEvent(instance: RedPacketCouponListAdapter) {
            var personalCouponCount = 0L
            var rechargeCouponCount = 0L
            instance.dataList.forEach { data ->
                if (data.couponType == 0) personalCouponCount += data.count else if (data.couponType == 1) rechargeCouponCount += data.count
            }
            EventBus.getDefault().post(RedPacketCouponCountChangeEvent(personalCouponCount, rechargeCouponCount, instance.hasCoupons, instance.hasRechargeCoupons, 0))
        }
    }

    /**
     * Resets every non-zero count to 0 with a 0L payload, so steppers drop to 0 without a full
     * rebind. No count event is posted here.
     */
    override fun submitRedPacket() {
        dataList.forEachIndexed { index, data ->
            if (data.count != 0) {
                data.count = 0
                notifyItemChanged(index, 0L)
            }
        }
    }

    /**
     * No dialog is shown here. It builds the selection list synchronously and hands it straight to
     * the callback, always tagged PERSONAL_TYPE.
     */
    override fun showChooseCouponDialog(
        context: Context,
        chooseCouponCallback: RedPacketChooseView.ChooseCouponCallback
    ) {
        val selectedCoupons = mutableListOf<RedPacketSubmitModel.RedPacketListModel>()
        dataList.forEach { data ->
            if (data.count > 0 && data.coupons != null && data.coupons?.get(0) != null) {
                val coupon = RedPacketSubmitModel.RedPacketListModel()
                val couponInfo = data.coupons?.get(0)!!
                // Ordinary coupons become type "1" and carry their orderType, while recharge
                // entries become "2" with an empty orderType.
                coupon.type = if (data.couponType == 0) "1" else "2"
                coupon.orderType = if (data.couponType == 0) couponInfo.orderType.toString() else ""
                coupon.couponId = couponInfo.id
                coupon.couponName = couponInfo.title
                coupon.couponImage = couponInfo.image
                coupon.date = getValidityText(couponInfo)

                coupon.allCodes = data.coupons!!.mapNotNull {
                    it?.code
                }
                // The labelled return skips only this entry, as a continue would, so entries
                // without any code are left out.
                if (coupon.allCodes!!.isEmpty()) return@forEach
                // The first count codes are sent, limited to the number of codes available.
                coupon.codes = coupon.allCodes!!.subList(0, minOf(data.count, coupon.allCodes!!.size))
                // codes is a subList view of allCodes, so both share the same backing list.
                // couponCode is always the first code. For example, a count of 3 with 5 codes
                // sends the first 3, and a count of 4 with 2 codes sends both.
                coupon.couponCode = coupon.allCodes!!.get(0)
                coupon.count = data.count
                coupon.maxCount = data.coupons?.size ?: 0
                selectedCoupons.add(coupon)
            }
        }
        chooseCouponCallback.onChooseCouponGet(selectedCoupons, RedPacketSubmitModel.PERSONAL_TYPE)
    }
}
