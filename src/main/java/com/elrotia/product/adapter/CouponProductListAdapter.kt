/*
 * Shows a coupon's product choices in a RecyclerView with one selected row, and works out each
 * row's price from the order type, count, extra price and discount. setCouponData loads the list
 * and pre-selects the first item. selectItem keeps exactly one item selected. updateProductInfo
 * merges price and combo details from a ChoiceProductInfoEvent into the matching item and selects
 * it. Each bound row stores its position as a view tag so the shared onClick can find its item.
 * Tapping a row whose item has supportChoice 1 posts a ChoiceProductEvent on the EventBus; other
 * taps select the row.
 */
package com.elrotia.product.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.model.ChoiceProductEvent
import com.elrotia.product.model.ChoiceProductInfoEvent
import com.elrotia.product.model.CouponProductInput
import com.elrotia.product.model.CouponProductOutput
import com.elrotia.product.model.ProductItem
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.product.coupon.TruncatedTextLayoutListener
import app.product.listener.CouponCountDrawable
import app.product.tracking.ProductAnimHelper

import org.greenrobot.eventbus.EventBus

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * The adapter is also the click listener for every row and checkbox, so there is one onClick for
 * all rows, and it tells them apart by the position tag set in onBindViewHolder.
 */
class CouponProductListAdapter(val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * A null list behaves as empty: getItemCount returns 0 and the lookup methods return null.
     */
    var productItems: ArrayList<ProductItem>? = null
    /**
     * Order types 1 and 3 read the eat-in prices, and every other value reads the delivery prices,
     * both when binding and when clicking.
     */
    var orderType = 1
    var couponName = ""
    /**
     * When true, the title row is hidden on every row; when false, it shows only above position 0.
     */
    var showCouponTitle = false
    /**
     * Supplies couponId, couponCode and promotionId to the ChoiceProductEvent posted from onClick.
     */
    var couponInput: CouponProductInput? = null

    /**
     * Updates only the first item whose productCode equals event.code, then selects it; if no item
     * matches, the data is unchanged but the list is still redrawn.
     */
    fun updateProductInfo(event: ChoiceProductInfoEvent?) {
        if (event == null) {
            return
        }
        if (productItems == null) {
            return
        }
        productItems?.let { items ->
            var selectedPosition = -1
            var position = 0
            val productCode = event.code
            for (item in items) {
                if (item?.productCode == productCode) {
                    selectedPosition = position
                    item?.apply {
                        // Each price text is copied only when the event carries one, and its
                        // numeric price travels with it, so a missing text keeps the item's old
                        // pair.
                        event.deliveryPriceText?.let {
                            priceInfo?.deliveryPriceText = it
                            priceInfo?.deliveryPrice = event.deliveryPrice
                        }
                        event.eatInPriceText?.let {
                            priceInfo?.eatInPriceText = it
                            priceInfo?.eatInPrice = event.eatInPrice
                        }
                        event.discountPriceText?.let {
                            priceInfo?.discountPriceText = it
                            priceInfo?.discountPrice = event.discountPrice
                        }
                        event.alcPrice?.let {
                            priceInfo?.alcPrice = it
                        }

                        // Unlike the prices, extraPrice and comboItems are always overwritten,
                        // even with null.
                        extraPrice = event.extraPrice
                        comboItems = event.comboItems
                        var summaryText: String? = null
                        // Joins every combo product name with "+" and drops the trailing
                        // separator. For example, "Fries" and "Cola" build "Fries+Cola+", which
                        // becomes "Fries+Cola".
                        event.comboItems?.let { combos ->
                            summaryText = ""
                            for (comboInfo in combos) {
                                comboInfo?.comboProducts?.let { coupons ->
                                    for (coupon in coupons) {
                                        coupon?.name?.let {
                                            summaryText += "$it+"
                                        }
                                    }
                                }
                            }
                            if ((summaryText?.length ?: 0) > 1) {
                                summaryText = summaryText?.substring(0, summaryText!!.length - 1)
                            }
                        }
                        // A null comboItems leaves summaryText null, so the old
                        // defaultComboItemsText is kept; a combo list with no names sets it to "".
                        summaryText?.let {
                            defaultComboItemsText = it
                        }
                    }
                    selectItem(selectedPosition)
                    // return@let only leaves the loop lambda, so notifyDataSetChanged below still
                    // runs after selectItem has already redrawn.
                    return@let
                }
                position++
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the first item flagged selected, or null when the list is null or nothing is
     * selected.
     */
    fun getSelectedItem(): ProductItem? {
        productItems?.let { items ->
            for (item in items) {
                if (item?.isSelected == true) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Bounds are checked against itemCount, so a stale or negative position from a view tag gives
     * null instead of throwing.
     */
    fun getItem(position: Int): ProductItem? {
        if (position < 0 || position >= itemCount) {
            return null
        }
        productItems?.let { items ->
            return items[position]
        }
        return null
    }

    override fun getItemCount(): Int {
        return productItems?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val productItem = getItem(position) ?: return
        if (holder is CouponItemViewHolder) {
            holder.titleLayout?.run {
                // Rows are recycled, so visibility is set both ways on every bind instead of being
                // left as the last row had it.
                visibility = if (showCouponTitle || position != 0) View.GONE else View.VISIBLE
            }
            holder.couponNameView?.run {
                text = couponName
            }
            holder.foodImage?.run {
                setImageUrl(productItem.productImage ?: "")
            }
            holder.nameView?.run {
                val count = productItem.count
                val name = productItem.productName
                val spanString = SpannableStringBuilder()
                // For a count above 1, the leading space is a placeholder: an ImageSpan over its
                // single character draws the count badge in front of the name. This path needs a
                // non-null context because of the !! below.
                if (count > 1) {
                    spanString.append(" ").append(name)
                    val drawable = CouponCountDrawable(this@CouponProductListAdapter.context!!, count)
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    val span = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                    spanString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                } else {
                    spanString.append(name)
                }
                text = spanString
            }
            holder.imageView?.run {
                // An empty or null tagImg hides the tag image, so recycled rows don't keep a
                // previous item's tag.
                if (!TextUtils.isEmpty(productItem.tagImg)) {
                    visibility = View.VISIBLE
                    setScaleImageUrl(productItem.tagImg)
                } else {
                    visibility = View.GONE
                }
            }
            // price

            val priceView = holder.priceView
            val originalPriceView = holder.originalPriceView
            val extraPrice = productItem.extraPrice ?: BigDecimal.ZERO
            val priceInfo = productItem.priceInfo

            // Price rendering is skipped entirely when either price view or priceInfo is missing.
            if (priceView != null && priceInfo != null && originalPriceView != null) {
                var newExtraPrice = extraPrice
                // The extra price is multiplied by 100 and set to scale 2 before it is added to
                // each unit price.
                newExtraPrice = BigDecimal(100).multiply(newExtraPrice).setScale(2)

                var priceString = if (orderType == 1 || orderType == 3) {
                    priceInfo.eatInPriceText ?: ""
                } else {
                    priceInfo.deliveryPriceText
                }
                // An empty or missing price text counts as zero; BigDecimal(priceString) still
                // throws NumberFormatException on a non-numeric text. Worked example: count 2,
                // text "10.5", extra 0 gives 21.0, shown as "21" with "#.##".
                var price = productItem.count.toBigDecimal().multiply((if (priceString.isNullOrEmpty()) BigDecimal.ZERO else BigDecimal(priceString)).add(newExtraPrice))
                // Negative totals are clamped, so a large negative extra price shows 0 instead of
                // a minus sign.
                if (price < BigDecimal.ZERO) {
                    price = BigDecimal.ZERO
                }
                // "#.##" keeps at most two decimals and drops trailing zeros, so 21.50 is
                // formatted as "21.5".
                val decimalFormat: NumberFormat = DecimalFormat("#.##")
                if (TextUtils.isEmpty(priceInfo.discountPriceText)) {
                    originalPriceView.visibility = View.GONE
                } else {
                    // With a discount, the struck-through view shows the count-multiplied regular
                    // price, and the main price becomes the discount text plus the extra price,
                    // not multiplied by count. For example, count 2, eat-in "10", discount "8" and
                    // extra 0 give "20" struck through and "8" as the price.
                    originalPriceView.visibility = View.VISIBLE
                    val spanString = SpannableStringBuilder()
                    spanString.append(context?.getString(R.string.product_price_with_number, decimalFormat.format(price)))

                    price = BigDecimal(priceInfo.discountPriceText ?: "").add(newExtraPrice).run {
                        if (this < BigDecimal.ZERO) {
                            // 价格小于0时显示为0
                            BigDecimal.ZERO
                        } else {
                            this
                        }
                    }
                    spanString.setSpan(StrikethroughSpan(), 0, spanString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    // Only the first character of the struck-through text is set to 11dp; the true
                    // flag makes the size device-independent.
                    spanString.setSpan(AbsoluteSizeSpan(11, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    spanString.setSpan(StrikethroughSpan(), 0, spanString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    originalPriceView.text = spanString
                }
                // Only priceShowStyle 2 adds the product_price_start prefix; any other style,
                // including null, uses no prefix.
                val startText = when(priceInfo.priceShowStyle) {
                    2 -> {
                        context?.getString(R.string.product_price_start)
                    }
                    else -> ""
                }
                priceView.text = ProductAnimHelper.buildPriceText(context, decimalFormat.format(price), 11, 17, 10,  startText)
            }

            // coupon summary
            var summaryText = productItem.defaultComboItemsText ?: ""
            val supportChoice = productItem.supportChoice
            val summaryView = holder.summaryView
            // A customizable item with a non-blank combo text shows the summary as a tappable chip
            // with a gray rounded background, a down arrow, 5dp by 3dp padding and a 6dp gap
            // before the arrow.
            if (supportChoice == 1 && !productItem.defaultComboItemsText.isNullOrBlank()) {
                summaryView?.run {
                    text = productItem.defaultComboItemsText
                    background = this@CouponProductListAdapter.context?.resources?.getDrawable(R.drawable.product_bg_gray_corner_4dp, null)
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.product_arrow_down_gray, 0)
                    val paddingX = ExtendUtil.dip2px(this@CouponProductListAdapter.context, 5.0f)
                    val paddingY = ExtendUtil.dip2px(this@CouponProductListAdapter.context, 3.0f)
                    setPadding(paddingX, paddingY, paddingX, paddingY)
                    compoundDrawablePadding = ExtendUtil.dip2px(this@CouponProductListAdapter.context, 6.0f)
                    visibility = View.VISIBLE
                }
            } else {
                // The plain branch resets the background, the drawables and the padding, because a
                // recycled view may still carry the chip styling from an earlier bind.
                summaryView?.run {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    background = null
                    setPadding(0, ExtendUtil.dip2px(this@CouponProductListAdapter.context, 3.0f), 0,0)
                    text = summaryText
                    // The layout listener is attached only when there is a summary and the product
                    // name is longer than 10 characters. It receives both the name view and the
                    // summary view.
                    if (!TextUtils.isEmpty(summaryText) && (productItem.productName?.length ?: 0) > 10) {
                        val nameTextView = holder.nameView
                        val summaryTextView = holder.summaryView
                        if (nameTextView != null && summaryTextView != null) {
                            nameTextView.viewTreeObserver?.addOnGlobalLayoutListener(
                                TruncatedTextLayoutListener(nameTextView, summaryTextView))
                        }
                    }
                }
            }

            // select
            val selectView = holder.selectView
            selectView?.run {
                // A null isSelected counts as unselected here.
                setImageResource(if (productItem.isSelected == true) R.drawable.lib_icon_checkbox_checked else R.drawable.lib_icon_checkbox_unchecked_black)
            }

            // The position is the one at bind time and is read back in onClick through the
            // product_item_position tag.
            holder.itemView.setOnClickListener(this)
            selectView?.setOnClickListener(this)
            selectView?.setTag(R.id.product_item_position, position)
            holder.itemView.setTag(R.id.product_item_position, position)
        }
    }

    /**
     * Every exit path calls trackViewOnClick before returning, so each click is reported once,
     * including ignored ones.
     */
    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        val position = view?.getTag(R.id.product_item_position)
        if (position !is Int) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        val productItem = getItem(position)
        if (productItem == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        val supportChoice = productItem.supportChoice
        // Tapping the checkbox only selects; a row that is already selected, or whose flag is
        // null, is left as it is.
        if (view?.id == R.id.iv_select) {
            if (productItem.isSelected == false) {
                selectItem(position)
            }
        } else {
            if (supportChoice == 1) {
                // A fast double click is dropped, so a second ChoiceProductEvent is not posted for
                // the same tap burst.
                if (ExtendUtil.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                // The extra price is added only when discountPrice exists. With a null
                // discountPrice, choicePrice stays null. For example, discount 8 and extra 2 send
                // 10.
                var choicePrice = productItem.priceInfo?.discountPrice
                choicePrice?.run {
                    if (productItem.extraPrice != null) {
                        val extraPrice = productItem.extraPrice ?: BigDecimal.ZERO
                        choicePrice = extraPrice.add(this)
                    }
                }

                // Chooses the same eat-in or delivery price as the bound row, based on orderType.
                val productPrice = if (orderType == 1 || orderType == 3) {
                    productItem.priceInfo?.eatInPrice
                } else {
                    productItem.priceInfo?.deliveryPrice
                }

                EventBus.getDefault().post(ChoiceProductEvent(productItem.productCode,
                    productItem.cardId,
                    productItem.categoryName,
                    productItem.submenuName,
                    productItem.productType, productItem.count, choicePrice, null,
                    2, couponInput?.couponId,
                    couponInput?.couponCode,
                    couponInput?.promotionId, productItem.priceInfo?.alcPrice, productPrice, 1))
            } else {
                if (productItem.isSelected == false) {
                    selectItem(position)
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * All rows use one view type, and inflating with attachToRoot false lets the RecyclerView add
     * the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.product_list_item_coupon_product, parent, false)
        return CouponItemViewHolder(view)
    }

    /**
     * A null couponData changes nothing, not even the title flag or the coupon input. A null
     * productList keeps the current items but still updates the other fields.
     */
    fun setCouponData(couponData: CouponProductOutput?, isShowCouponTitle: Boolean, input: CouponProductInput?) {
        couponData?.run {
            if (productList != null) {
                if (productList?.isNotEmpty() == true) {
                    // Only the first item is flagged selected; flags already set on other items in
                    // the incoming list are not cleared here.
                    productList?.get(0)?.isSelected = true
                }
                productItems = productList
                notifyDataSetChanged()
            }

            // Missing values fall back to order type 1 (eat-in prices) and an empty coupon name.
            this@CouponProductListAdapter.orderType = this.orderType ?: 1
            this@CouponProductListAdapter.couponName = this.couponName ?: ""

            showCouponTitle = isShowCouponTitle

            couponInput = input
        }
    }

    /**
     * Keeps the single-selection rule: the given index becomes true and every other item becomes
     * false. An out-of-range position is ignored and nothing is redrawn.
     */
    fun selectItem(position: Int) {
        if (position < 0 || position >= itemCount) {
            return
        }
        productItems?.let { items ->
            for (index in 0 until itemCount) {
                items[index]?.isSelected = (index == position)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up each row view once. Every field is nullable, and onBindViewHolder skips any view
     * that is missing from the inflated layout.
     */
    class CouponItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var titleLayout: LinearLayout? = itemView.findViewById(R.id.ll_coupon_title)
        var couponNameView: TextView? = itemView.findViewById(R.id.tv_coupon_name)
        var foodImage: McdImage? = itemView.findViewById(R.id.iv_food)
        var nameView: TextView? = itemView.findViewById(R.id.tv_name)
        var summaryView: TextView? = itemView.findViewById(R.id.tv_summary)
        var priceView: TextView? = itemView.findViewById(R.id.tv_price)
        var originalPriceView: TextView? = itemView.findViewById(R.id.tv_original_price)
        var selectView: ImageView? = itemView.findViewById(R.id.iv_select)
        var imageView: McdImage? = itemView.findViewById(R.id.iv_image)

    }

}
