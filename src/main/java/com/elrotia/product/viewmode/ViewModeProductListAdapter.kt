/*
 * Drives a RecyclerView that shows a product menu as footer rows, recent-order cards, snack cards
 * and plain product rows, choosing each row's layout from numeric view-type codes. updateData
 * fills productItems and the category maps, and onBindViewHolder reads them to build price text,
 * tag labels, sticky category headers and rows of submenu chips. Each bound product row stores a
 * JSON menu tag in its contentDescription, which scrollToItem decodes when scrollToCategory or
 * scrollToSubmenu moves the list. Attach and detach callbacks keep exposure records and run
 * staggered entry animations while animation is allowed. Row taps, the select-standards button and
 * the number widget reach itemClickListener or productListener, and bindRecyclerView must run
 * first because the scroll and detail paths need a LinearLayoutManager.
 */
package com.elrotia.product.viewmode

import android.animation.AnimatorInflater
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.facebook.drawee.generic.RoundingParams
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ColorUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.product.R
import com.elrotia.product.adapter.holder.FooterViewHolder
import com.elrotia.product.model.CategoryItem
import com.elrotia.product.model.DaypartItem
import com.elrotia.product.model.ExpItem
import com.elrotia.product.model.ProductItem
import com.elrotia.product.model.ProductMenuTag
import com.elrotia.product.model.ProductTag
import com.elrotia.product.widget.GifView
import com.elrotia.product.widget.NumberView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.listener.OnItemClickListener
import app.ui.CenterScaleMatrix
import app.ui.listener.RoundedBitmapDrawable
import product.list.helper.CardBorderAnimatorListener
import product.list.helper.ProductDetailClickListener
import product.list.helper.ProductImageTarget
import product.list.helper.TagLayoutRunnable
import product.list.helper.WidthUpdateRunnable
import app.product.tracking.ProductAnimHelper

/**
 * The adapter is its own View.OnClickListener, so the item layout and the select-standards layout
 * share one onClick that tells them apart by view id and reads the row position from a view tag.
 */
class ViewModeProductListAdapter(
    val context: Context,
    var productListener: ProductActionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    /**
     * Backs every row, and a row's position equals its index here; getItem guards the index before
     * anyone reads this list.
     */
    val productItems = ArrayList<ProductItem>()
    /**
     * Holds one record for each ProductViewHolder that was attached and is not yet detached;
     * onViewDetachedFromWindow removes a record only when both the position and the itemView
     * match.
     */
    val exposureItems = ArrayList<ExpItem<ProductItem>>()
    /**
     * updateData keys this map by the space-stripped category name; binding reads its mcCafeFlag
     * to switch tag drawables and colours from red to brown.
     */
    val daypartItems = hashMapOf<String, DaypartItem>()
    /**
     * Holds the submenu entries for each category, under the same stripped key; renderSubMenu and
     * findSubmenuIndex read it.
     */
    val categoriesByMenu = hashMapOf<String, MutableList<CategoryItem>>()
    /**
     * Caches select-standards button backgrounds by btnImage URL; on a cache miss, binding hands
     * the URL to Glide through ProductImageTarget.
     */
    val imageDrawables = HashMap<String, RoundedBitmapDrawable>()

    /**
     * Rows at or below this layout position attach without animation; it is only ever raised,
     * because an animated attach needs a larger position.
     */
    var lastAnimatedPosition = -1
    /**
     * scrollToCategory, onClick and submenu chip clicks clear this flag, and nothing in this class
     * sets it back to true.
     */
    var animationEnabled = true
    private var enabled = true
    /**
     * Running chip width per style key ("adapter" or "activity"); renderSubMenu resets its key to
     * 0 and addSubMenuItem adds to it, so chips stop once the row is full.
     */
    var subMenuWidths: HashMap<String, Int> = HashMap()
    var selectedPosition = 0
    /**
     * A mode of 1 or 3 selects the eat-in price text, and any other value, null included, selects
     * the delivery price.
     */
    var serviceMode: Int? = 1

    /**
     * defaultHeight is the submenu container height for an empty "adapter" submenu, and
     * activityHeight is used whenever any submenu entry exists.
     */
    var defaultHeight = 0
    var activityHeight = 0
    /**
     * Screen width minus a ratio height of 85 at first; when it is 0, renderSubMenu replaces it
     * with the measured layout width inside a posted runnable, so it can be written from a
     * callback after binding.
     */
    @Volatile
    var contentWidth = 0
    /**
     * Width budget for tag labels outside Chinese locales; while it is 0, labels are placed by
     * posted WidthUpdateRunnable and TagLayoutRunnable instances instead of being measured here.
     */
    var availableWidth = 0
    var recyclerView: RecyclerView? = null
    /**
     * Accumulates entry-animation delays during one layout pass; see onViewAttachedToWindow.
     */
    var animDelay = 0L
    private var menuListener: MenuSwitchListener? = null

    var itemClickListener: OnItemClickListener? = null

    init {
        ExtendUtil.getRatioHeight(10f)
        defaultHeight = ExtendUtil.dip2px(context, 30f)
        activityHeight = ExtendUtil.dip2px(context, 65f)
        contentWidth = ExtendUtil.getScreenWidth(context) - ExtendUtil.getRatioHeight(85f)
    }

    fun setMenuListener(menuListener: MenuSwitchListener) {
        this.menuListener = menuListener
    }

    /**
     * The JvmName is needed because the property selectedPosition already makes a JVM getter with
     * this exact signature.
     */
    @JvmName("getSelectedPositionCall")
    fun getSelectedPosition(): Int = selectedPosition

    /**
     * Returns null for any index outside 0 until itemCount, so callers can pass i - 1, i + 1 or -1
     * without a bounds check.
     */
    fun getItem(i: Int): ProductItem? {
        return if (i in 0 until itemCount) productItems[i] else null
    }

    override fun getItemCount(): Int = productItems.size

    /**
     * The order of checks sets the precedence: footer first, then a non-empty productMidImage
     * (type 4), then a latest card with one product (2) or several (3), else 0. Example: an item
     * with productMidImage set and latestInfo.productCount = 2 returns 4 and is bound as a snack
     * card.
     */
    override fun getItemViewType(i: Int): Int {
        val item = getItem(i)
        val latestInfo = item?.latestInfo
        val productMidImage = item?.productMidImage
        val isFooter = item?.isFooter
        return when {
            isFooter == true -> 1
            !productMidImage.isNullOrEmpty() -> 4
            latestInfo?.productCount == 1 -> 2
            (latestInfo?.productCount ?: 0) > 1 -> 3
            else -> 0
        }
    }

    /**
     * Types 2 and 3 share LatestViewHolder with different layouts, and types 0 and 4 share
     * ProductViewHolder; any unknown code falls back to the plain product layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            1 -> FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.product_view_mode_list_item_footer, viewGroup, false))
            2 -> LatestViewHolder(LayoutInflater.from(context).inflate(R.layout.product_list_item_latest_one, viewGroup, false))
            3 -> LatestViewHolder(LayoutInflater.from(context).inflate(R.layout.product_list_item_latest_more, viewGroup, false))
            4 -> ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.product_list_item_product_snack, viewGroup, false))
            else -> ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.product_list_item_product, viewGroup, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val item = getItem(i)
        if (item != null) {
            if (holder is FooterViewHolder) {
                // The bottom padding is 130dp converted to pixels plus item.footerHeight, and it
                // is the footer's only binding because the when below has no footer branch.
                holder.itemView.setPadding(0, 0, 0, ExtendUtil.dip2px(this.context, 130f) + item.footerHeight)
            }
        } else {
            return
        }
        when (holder) {
            is ProductViewHolder -> {
                holder.productItem = item
                holder.itemPosition = i
                // This is the same test getItemViewType uses for type 4, so it is true exactly
                // when the holder came from the snack layout.
                val isSnackItem = !item.productMidImage.isNullOrEmpty()
                holder.snackImage?.visibility = if (isSnackItem) View.VISIBLE else View.GONE
                holder.foodImage?.setImageUrl(item.productImage ?: "")
                holder.snackImage?.loadUniformRadiusImage(item.productMidImage, 10f)
                holder.foodImage?.hierarchy?.actualImageScaleType = CenterScaleMatrix.instance
                holder.nameView?.text = item.productName
                val priceInfo = item.priceInfo
                if (holder.priceView != null && holder.separatePriceView != null && priceInfo != null) {
                    // Eat-in text falls back to an empty string when null, while the delivery text
                    // is passed as it is.
                    val priceText = if (this.serviceMode == 1 || this.serviceMode == 3) {
                        priceInfo.eatInPriceText ?: ""
                    } else {
                        priceInfo.deliveryPriceText
                    }
                    // A priceShowStyle of 2 puts the localized "start" string before the price;
                    // the numeric sizes go straight to ProductAnimHelper.buildPriceText.
                    val startText = if (priceInfo.priceShowStyle == 2) context.getString(R.string.product_price_start) else ""
                    holder.priceView?.text = ProductAnimHelper.buildPriceText(
                        context, priceText, 11, 17, 10, startText
                    )
                    // The separate price is shown only when its text is non-empty; otherwise the
                    // view is cleared so a recycled holder doesn't keep an older price.
                    if (!priceInfo.separatePriceText.isNullOrEmpty()) {
                        val spannableString =
                            SpannableStringBuilder().apply { append(context.getString(R.string.product_price_with_number, priceInfo.separatePriceText)) }
                        val spannableString2 = AbsoluteSizeSpan(10, true)
                        val spannableString3 = StrikethroughSpan()
                        // The 10dp size span covers only the first character of the formatted
                        // string, and the strikethrough covers all of it.
                        spannableString.setSpan(spannableString2, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(spannableString3, 0, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        holder.separatePriceView?.text = spannableString
                    } else {
                        holder.separatePriceView?.text = ""
                    }
                } else {
                    // With no priceInfo, or a layout that lacks either price view, both texts are
                    // cleared.
                    holder.priceView?.text = ""
                    holder.separatePriceView?.text = ""
                }
                // Set when any label is shown; the summary logic below uses it to hide the memo
                // under long names.
                var hasLabel = false
                val cardId = item.cardId
                val cardTagImage = item.cardTagImage
                val cardTagText = item.cardTagText
                // The card badge needs a non-blank cardId and cardTagImage and a non-empty
                // cardTagText; when present it replaces the product tags entirely.
                val isCardType = !cardId.isNullOrBlank() && !cardTagImage.isNullOrBlank() && !cardTagText.isNullOrEmpty()

                if (isCardType) {
                    holder.labelContainer()?.removeAllViews()
                    holder.labelContainer()?.visibility = View.VISIBLE
                    // With a non-null root, inflate attaches the layout to the label container and
                    // returns that container, so the findViewById calls below search the
                    // container.
                    val cardTypeView = LayoutInflater.from(
                        context
                    ).inflate(R.layout.product_include_card_type, holder.labelContainer())
                    val imageView = cardTypeView.findViewById<McdImage>(R.id.iv_image)
                    cardTypeView.findViewById<TextView>(R.id.tv_card_tip).text = cardTagText
                    imageView.setImageUrlAdjustLayout(cardTagImage, true)

                    // Apply rounding params
                    val roundingParams = RoundingParams.fromCornersRadius(3f)
                    // setCornersRadii takes top-left, top-right, bottom-right, bottom-left in that
                    // order, so the badge image is rounded only on its left side, and this dp
                    // radius replaces the one given to fromCornersRadius.
                    val cornerRadius = ExtendUtil.dip2px(cardTypeView.context, 3f).toFloat()
                    roundingParams.setCornersRadii(cornerRadius, 0f, 0f, cornerRadius)
                    imageView.hierarchy.roundingParams = roundingParams
                } else {
                    val tags = item.tags
                    // The lookup uses the raw categoryName, while updateData stores keys stripped
                    // of spaces and line breaks.
                    val isMcCafeItem = daypartItems[item.categoryName]?.mcCafeFlag
                    with(holder.labelContainer()) {
                        this?.removeAllViews()
                        this?.visibility = View.GONE
                        // Cleared and hidden first so a recycled holder never keeps old labels,
                        // then shown only when ExtendUtil.isListNull reports tags as not empty.
                        if (ExtendUtil.isListNull(tags).not() && this != null) {
                            this.visibility = View.VISIBLE
                            // A lone tag with a non-empty image and style 3 is drawn as one
                            // rounded image 13 ratio-height units tall instead of text.
                            if (tags?.size == 1 && tags[0]?.image.orEmpty().isNotEmpty() && tags[0]?.style == 3) {
                                hasLabel = true
                                val imageView = McdImage(context).apply {
                                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ExtendUtil.getRatioHeight(13f))
                                    val roundingParams = RoundingParams.fromCornersRadius(3f)
                                    val cornerRadius = ExtendUtil.dip2px(this@ViewModeProductListAdapter.context, 3f).toFloat()
                                    roundingParams.setCornersRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius)
                                    hierarchy.roundingParams = roundingParams
                                }
                                imageView.setScaleImageUrl(tags[0]?.image.orEmpty())
                                this.addView(imageView)
                            } else {
                                // A tag is kept when its style is 3 or its name is non-empty. In
                                // Chinese locales, name lengths add up and the loop stops at the
                                // tag that pushes the total past 9: names of length 2, 4, 4 give
                                // totals 2, 6, 10, so only the first two are kept.
                                val validTags: MutableList<ProductTag?> = mutableListOf()
                                var charCount = 0
                                var labelTags = validTags

                                for (tag in tags!!) {
                                    val name = tag?.name.orEmpty()
                                    if ((tag?.style == 3 || name.isNotEmpty()).not()) {
                                        continue
                                    }

                                    if (SwitchLanguageUtils.isChinese(context)) {
                                        charCount += name.length
                                        if (charCount > 9) {
                                            break
                                        }
                                    } else if (availableWidth == 0) {
                                        // Outside Chinese locales, each kept tag posts a
                                        // WidthUpdateRunnable while availableWidth is still
                                        // unknown.
                                        this.post(WidthUpdateRunnable(this@ViewModeProductListAdapter, this))
                                    }

                                    validTags.add(tag)
                                }

                                if (validTags.isNotEmpty()) {
                                    // At most the first three kept tags become labels.
                                    if (validTags.size > 3) {
                                        labelTags = validTags.subList(0, 3)
                                    }
                                    // The container's view tag serves as a running label width,
                                    // starting at "0" and parsed back with NumberUtil.getInteger
                                    // on each label.
                                    this.tag = "0"

                                    labelTags.forEachIndexed { index, tag ->
                                        if (tag == null) {
                                            return@forEachIndexed
                                        }

                                        val labelCount = labelTags.size
                                        val labelView = TextView(this.context).apply {
                                            textSize = 10f
                                            text = tag.name ?: ""
                                        }

                                        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                        var backgroundDrawable: Drawable? =
                                            context.getDrawable(
                                                if (isMcCafeItem == true) R.drawable.product_tag_bg_brown else R.drawable.product_tag_bg_red
                                            )

                                        val borderDrawable: Drawable? =
                                            context.getDrawable(
                                                if (isMcCafeItem == true) R.drawable.product_bg_label_stroke_brown else R.drawable.product_bg_label_stroke_red
                                            )

                                        // With one label: a snack row gets an outline (border type
                                        // 2); otherwise style 1 keeps the filled background with
                                        // white text, and any other style gets an outline. With
                                        // several labels, the first is filled unless the row is a
                                        // snack, and the rest are outlined with a 3dp left margin.
                                        when (labelCount) {
                                            1 -> {
                                                if (isSnackItem) {
                                                    labelView.background = borderDrawable
                                                    styleTag(labelView, tag, 2, isMcCafeItem)
                                                } else {
                                                    if (tag.style != 1) {
                                                        backgroundDrawable = borderDrawable
                                                    }
                                                    val borderType = if (tag.style == 1) tag.style else 2
                                                    labelView.background = backgroundDrawable
                                                    styleTag(labelView, tag, borderType, isMcCafeItem)
                                                }
                                            }
                                            else -> {
                                                if (index != 0) {
                                                    labelView.background = borderDrawable
                                                    layoutParams.leftMargin = ExtendUtil.dip2px(context, 3f)
                                                    styleTag(labelView, tag, 2, isMcCafeItem)
                                                } else {
                                                    labelView.background = if (isSnackItem) borderDrawable else backgroundDrawable
                                                    val borderType = if (isSnackItem) 2 else 1
                                                    styleTag(labelView, tag, borderType, isMcCafeItem)
                                                }
                                            }
                                        }

                                        labelView.setPadding(
                                            ExtendUtil.dip2px(context, 5f),
                                            ExtendUtil.dip2px(context, 1f),
                                            ExtendUtil.dip2px(context, 5f),
                                            ExtendUtil.dip2px(context, 1f)
                                        )
                                        labelView.layoutParams = layoutParams

                                        // Chinese labels are added at once, since the character
                                        // cap already limited them. With an unknown width,
                                        // placement is posted to TagLayoutRunnable; otherwise a
                                        // label is added only while the running width stays below
                                        // availableWidth. Example: a budget of 200 and widths 80,
                                        // 73, 63 give totals 80, 153 and 216, so the third label
                                        // is dropped.
                                        if (SwitchLanguageUtils.isChinese(context)) {
                                            this.addView(labelView)
                                        } else if (availableWidth == 0) {
                                            this.post(TagLayoutRunnable(this@ViewModeProductListAdapter, this, labelView, layoutParams))
                                        } else {
                                            labelView.measure(0, 0)
                                            val labelWidth = labelView.measuredWidth + layoutParams.leftMargin
                                            val totalWidth = NumberUtil.getInteger(this.tag.toString(), 0) + labelWidth
                                            // The total is stored even when the label is not
                                            // added, so every later label is also rejected once
                                            // the budget is passed.
                                            this.tag = totalWidth
                                            if (totalWidth < availableWidth) {
                                                this.addView(labelView)
                                            }
                                        }
                                    }
                                    // Set once any tag passes filtering, however many label views
                                    // were actually added.
                                    hasLabel = true
                                }
                            }
                        }
                    }
                }
                // The summary is hidden by default and shown only for non-snack rows that have a
                // memo; when the name is longer than 10 characters it is shown only if no label
                // was set. Example: a 12-character name with a label keeps it hidden.
                val memo = item.memo ?: ""
                with(holder.summaryView) {
                    this?.visibility = View.GONE
                    this?.text = memo
                }

                if (!isSnackItem && !TextUtils.isEmpty(memo)) {
                    val isLongName = (item.productName?.length ?: 0) > 10
                    if (isLongName) {
                        holder.summaryView?.visibility = if (hasLabel) View.GONE else View.VISIBLE
                    } else {
                        holder.summaryView?.visibility = View.VISIBLE
                    }
                }

                // The header text keeps spaces outside Chinese locales, while the mini form strips
                // them and is used for comparisons and as the submenu key.
                val categoryName = formatCategoryName(item.categoryName, true)
                val categoryNameMini = formatCategoryName(item.categoryName, false)
                // Sticky header state

                if (i == 0 && item.latestInfo == null) {
                    if (item.latestInfo == null) {
                        holder.stickHeader?.visibility = View.VISIBLE
                        holder.headerView?.visibility = View.VISIBLE
                        holder.headerView?.text = categoryName
                        holder.itemView.tag = 1
                        bindSubMenu(categoryNameMini, holder.typeLayout, "adapter")
                    } else {
                        holder.stickHeader?.visibility = View.GONE
                        holder.headerView?.visibility = View.GONE
                        holder.headerView?.text = ""
                        holder.itemView.tag = 3
                        bindSubMenu("", holder.typeLayout, "adapter")
                    }
                } else {
                    // The header opens after a latest card, or when this row's non-empty mini name
                    // differs from the previous row's; an empty mini name never opens a new header
                    // on its own.
                    val lastItem = getItem(i - 1)
                    val lastCategoryNameMini = formatCategoryName(lastItem?.categoryName, false)
                    if (lastItem?.latestInfo != null) {
                        holder.stickHeader?.visibility = View.VISIBLE
                        holder.headerView?.visibility = View.VISIBLE
                        holder.headerView?.text = categoryName
                        holder.itemView.tag = 1
                        bindSubMenu(categoryNameMini, holder.typeLayout, "adapter")
                    } else if (!categoryNameMini.isNullOrEmpty() && categoryNameMini != lastCategoryNameMini) {
                        holder.stickHeader?.visibility = View.VISIBLE
                        holder.headerView?.visibility = View.VISIBLE
                        holder.headerView?.text = categoryName
                        holder.itemView.tag = 2
                        bindSubMenu(categoryNameMini, holder.typeLayout, "adapter")
                    } else {
                        holder.stickHeader?.visibility = View.GONE
                        holder.itemView.tag = 3
                        holder.typeLayout?.visibility = View.GONE
                    }
                }

                // Number widget
                val selectCount = item.selectCount ?: 0L
                holder.numberView?.setNeedChangeCount(false)
                // The price colour comes from style.priceColor and falls back to white for snack
                // cards with displayMode 1, else to gray 222.
                holder.numberView?.setPriceColor(
                    ColorUtil.parseColor(
                        item.style?.priceColor, ContextCompat.getColor(
                            context, when {
                                isSnackItem -> {
                                    val displayMode = item.style?.displayMode
                                    if (displayMode == 1) R.color.lib_white else R.color.lib_gray_222
                                }
                                else -> R.color.lib_gray_222
                            }
                        )
                    )
                )
                // The mode passed to NumberView is 2 only for snack cards with displayMode 1, and
                // 1 in every other case.
                val skuShowWay = if (isSnackItem) {
                    val displayMode = item.style?.displayMode
                    if (displayMode == 1) 2 else 1
                } else {
                    1
                }
                // The row position goes to the widget so numberClickListener can find the item
                // again with getItem; a null maxPurchaseQuantity becomes 0.
                holder.numberView?.setData(
                    numberClickListener, i, selectCount, 0L, item.maxPurchaseQuantity?.toLong() ?: 0L, skuShowWay
                )
                holder.numberView?.setOnClickListener(null)
                holder.selectStandardsLayout?.setOnClickListener(this)
                holder.selectStandardsLayout?.setTag(R.id.product_item_position, i)
                // INVISIBLE rather than GONE keeps the badge's space when the count is 0.
                val view = (holder.tipView()?.apply {
                    visibility = if (selectCount > 0) View.VISIBLE else View.INVISIBLE
                })
                // Elvis binds tighter than <=, so the count is compared with maxPurchaseQuantity
                // or 0. Example: max 5 and count 3 shows "3", while count 7 shows the formatted
                // max string; with a null max, any positive count uses the formatted string.
                view?.text = when {
                    selectCount < 0 -> ""
                    selectCount <= item.maxPurchaseQuantity?.toLong() ?: 0L -> selectCount.toString()
                    else -> context.getString(R.string.product_choose_max_number, selectCount)
                }
                // Modify choose standard button
                if (item.style?.button != null) {
                    holder.numberView?.visibility = View.INVISIBLE
                    holder.selectStandardsLayout?.visibility = View.VISIBLE
                } else {
                    holder.numberView?.visibility = View.VISIBLE
                    holder.selectStandardsLayout?.visibility = View.INVISIBLE
                }

                // Recommend bg style
                if (item.isRecommend == true) {
                    holder.itemLayout?.setBackgroundResource(R.drawable.product_bg_recommend_product)
                } else {
                    holder.itemLayout?.setBackgroundResource(R.color.lib_transparent)
                }
                // Both click targets carry the row position under R.id.product_item_position,
                // which onClick reads back.
                holder.itemLayout?.setOnClickListener(this)
                holder.itemLayout?.setTag(R.id.product_item_position, i)

                // Menu tag read back when scrolling to a submenu
                if (item.latestInfo == null) {
                    // Only non-latest rows get a JSON menu tag, and scrollToItem checks for that
                    // tag on the first visible row.
                    this.itemViewDescription(holder, item, i)
                }

                // Modify image size
                with(holder) {
                    // Snack cards get a fixed 140 ratio-height card and a full-width snack image;
                    // plain rows wrap their content, and the food image is 130 by 97 ratio units
                    // in both cases.
                    val layoutParams = foodImage?.layoutParams
                    if (isSnackItem) {
                        itemLayout?.layoutParams?.let { layout ->
                            layout.height = ExtendUtil.getRatioHeight(140f)
                        }
                        snackImage?.layoutParams?.let { layout -> layout.height = ExtendUtil.getRatioHeight(140f) }
                        snackImage?.layoutParams?.let { layout -> layout.width = ViewGroup.LayoutParams.MATCH_PARENT }
                        layoutParams?.width = ExtendUtil.getRatioHeight(130f)
                    } else {
                        itemLayout?.layoutParams?.let { layout ->
                            layout.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }

                        layoutParams?.width = ExtendUtil.getRatioHeight(130f)
                    }
                    layoutParams?.height = ExtendUtil.getRatioHeight(97f)

                    if (item.style?.button != null) {
                        if (item.style?.button?.btnText?.isNotEmpty() == true) {
                            standardView?.text = item.style?.button?.btnText
                            standardView?.gravity = Gravity.CENTER
                        }
                        standardView?.setTextColor(ColorUtil.parseColor(
                            item.style?.button?.btnTextColor))

                        // An empty btnImage uses the default yellow rounded background; other
                        // values use the cached drawable when present, else start a Glide load.
                        if (item.style?.button?.btnImage?.isEmpty() == true) {
                            standardView?.background = ContextCompat.getDrawable(context, R.drawable.lib_bg_btn_yellow_radio_100)
                        } else {
                            if (imageDrawables.containsKey(item.style?.button?.btnImage)) {
                                standardView?.background = (imageDrawables[item.style?.button?.btnImage])
                            } else {
                                Glide.with(context)
                                    .load(item.style?.button?.btnImage)
                                    .into(ProductImageTarget(this@ViewModeProductListAdapter, this, item.style))
                            }
                        }
                    }
                    // Text color style
                    if (isSnackItem) {
                        item.style?.let { style ->
                            priceView?.let {
                                it.setTextColor(
                                    ColorUtil.parseColor(
                                        style.priceColor,
                                        ContextCompat.getColor(
                                            context,
                                            if (style.displayMode == 1) R.color.lib_white else R.color.lib_gray_222
                                        )
                                    )
                                )
                            }

                            separatePriceView?.let {
                                it.setTextColor(
                                    ColorUtil.parseColor(
                                        style.separatePriceColor,
                                        ContextCompat.getColor(
                                            context,
                                            if (style.displayMode == 1) R.color.lib_white else R.color.lib_gray_222
                                        )
                                    )
                                )
                            }

                            summaryView?.let {
                                it.setTextColor(
                                    ColorUtil.parseColor(
                                        style.subTitleColor,
                                        ContextCompat.getColor(context, R.color.lib_black_737373)
                                    )
                                )
                            }

                            nameView?.let {
                                it.setTextColor(
                                    ColorUtil.parseColor(
                                        style.titleColor,
                                        ContextCompat.getColor(
                                            context,
                                            if (style.displayMode == 1) R.color.lib_white else R.color.lib_gray_222
                                        )
                                    )
                                )
                            }
                        }
                    } else {
                        priceView?.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
                        separatePriceView?.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_BCBCBC))
                        summaryView?.setTextColor(ContextCompat.getColor(context, R.color.lib_black_737373))
                        nameView?.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
                    }
                }
            }

            is LatestViewHolder -> {
                // A latest card binds only when latestInfo is present; its submit button gets a
                // ProductDetailClickListener that carries this adapter, the holder and the
                // position.
                item.latestInfo?.let {
                    holder.productImage?.setImageUrl(it.productImage)
                    holder.timeImage?.setImageUrl(it.icon)
                    holder.titleView?.text = it.productTitle
                    holder.subTitleView?.text = it.orderTime
                    holder.submitLayout?.setOnClickListener(ProductDetailClickListener(this, holder, i))
                }
            }
        }
    }

    /**
     * Encodes a ProductMenuTag for the row: the stripped category and submenu names, a key taken
     * from the next row's submenuName when the next row's raw categoryName equals this row's
     * stripped name, else from this row's own, and submenuSize. An encoding exception leaves
     * contentDescription null.
     */
    private fun itemViewDescription(holder: ProductViewHolder, item: ProductItem, position: Int) {
        var itemViewDescription: String?
        try {
            val categoryName = formatCategoryName(item.categoryName, false)
            val submenuName = formatCategoryName(item.submenuName, false)
            val categoryKey = if (getItem(position + 1)?.categoryName == categoryName) {
                getItem(position + 1)?.submenuName
            } else {
                getItem(position)?.submenuName
            }
            val subMenuTag = ProductMenuTag(
                categoryName, submenuName, categoryKey, item.submenuSize
            )
            itemViewDescription = JsonUtil.encode(subMenuTag)
        } catch (e: Exception) {
            itemViewDescription = null
        }

        holder.itemView.contentDescription = itemViewDescription
    }

    /**
     * Only ProductViewHolder rows are recorded and animated. The exposure record is added before
     * the animation checks, so rows attached while animation is off are still recorded.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder !is ProductViewHolder) {
            super.onViewAttachedToWindow(holder)
            return
        }

        val exposureRecord = ExpItem<ProductItem>()
        exposureRecord.data = holder.productItem
        exposureRecord.itemView = holder.itemView
        exposureRecord.postion = holder.itemPosition
        exposureItems.add(exposureRecord)

        // An animation runs only when both flags are on and the row lies beyond every row animated
        // so far, so scrolling back up never replays it.
        if (enabled.not() || animationEnabled.not() || holder.layoutPosition <= lastAnimatedPosition) {
            super.onViewAttachedToWindow(holder)
            return
        }

        val isSnackItem = !holder.productItem?.productMidImage.isNullOrEmpty()
        val animView = if (isSnackItem) holder.itemLayout else null

        // Snack cards start at zero width and 90% height and scale in through an Animator; other
        // rows use a view Animation whose start offset grows by 30ms per row. Example: three plain
        // rows in one pass start at 30, 60 and 90ms.
        if (animView != null) {
            animView.scaleX = 0f
            holder.itemLayout?.scaleY = 0.9f
            val scaleAnimator =
                AnimatorInflater.loadAnimator(context, R.animator.product_item_anim_scale)

            scaleAnimator.setTarget(holder.itemLayout)
            // animDelay grows by 100ms per snack card and 30ms per other row within one layout
            // pass, and is reset once that pass has run so later rows start without a backlog.
            animDelay += 100L
            scaleAnimator.startDelay = animDelay
            scaleAnimator.start()
            scaleAnimator.addListener(CardBorderAnimatorListener(holder))

        } else {
            val itemView = holder.itemView
            val animation = AnimationUtils.loadAnimation(context, R.anim.product_item_anim)
            animDelay += 30L
            animation.startOffset = animDelay
            animation.start()
            itemView.animation = animation
        }

        // Posted so the delay is reset to 0 after the current layout pass.
        holder.itemView.post { animDelay = 0L }
        lastAnimatedPosition = holder.layoutPosition
        super.onViewAttachedToWindow(holder)
    }

    /**
     * Uses the iterator's remove so the list can be changed while it is being walked.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder !is ProductViewHolder) {
            super.onViewDetachedFromWindow(holder)
            return
        }
        val iterator = exposureItems.iterator()
        while (iterator.hasNext()) {
            val exposureRecord = iterator.next()
            if (holder.itemPosition == exposureRecord.postion &&
                holder.itemView == exposureRecord.itemView
            ) {
                iterator.remove()
            }
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Picks the first row whose categoryName equals category and whose submenuName equals submenu;
     * a null category matches rows with a null categoryName. It returns scrollToItem's result,
     * which is true only when the target lay below the visible range.
     */
    fun scrollToSubmenu(category: String?, submenu: String?): Boolean {
        if (submenu == null) {
            return false
        }

        for (i in 0 until itemCount) {
            val item = getItem(i)
            if (item?.categoryName.equals(category) && item != null) {
                if (item.submenuName == submenu) {
                    selectedPosition = i
                    return scrollToItem(i)
                }
            }
        }
        return false
    }

    /**
     * Must be called before any scrolling or detail click, since those paths read recyclerView's
     * layout manager and return early without it.
     */
    fun bindRecyclerView(recyclerView: RecyclerView, listener: OnItemClickListener) {
        this.recyclerView = recyclerView
        this.itemClickListener = listener
    }

    /**
     * A null product list keeps the current rows, while the category maps are always rebuilt. Both
     * maps are keyed by the space-stripped category name. The exclusive-category lookup marks
     * nothing when no non-latest product has that category.
     */
    fun updateData(
        products: ArrayList<ProductItem>?,
        mode: Int,
        categories: ArrayList<DaypartItem?>?
    ) {
        products?.let {
            productItems.clear()
            productItems.addAll(it)
        }
        daypartItems.clear()
        categoriesByMenu.clear()
        categories?.forEach { item ->
            if (item != null) {
                val categoryNameMini = formatCategoryName(item.categoryName, false)
                daypartItems[categoryNameMini] = item

                if (!item.categories.isNullOrEmpty()) {
                    val categories = ArrayList<CategoryItem>()
                    item.categories!!.forEach {
                        categories.add(it)
                    }
                    categoriesByMenu[categoryNameMini] = categories
                }

                if (item.exclusiveCategory == true) {
                    // Only the first non-latest row of an exclusive category gets
                    // mShowExclusiveTitle; flags already set on other rows are not cleared here.
                    productItems.firstOrNull { it.categoryName == item.categoryName && it.latestInfo == null }?.mShowExclusiveTitle = true
                }
            }
        }
        serviceMode = mode
        notifyDataSetChanged()
    }

    /**
     * Returns null when the category has no submenu list and -1 when no entry matches subcategory.
     */
    fun findSubmenuIndex(category: String?, subcategory: String?): Int? {
        return categoriesByMenu[category]?.indexOfFirst {
            it.categoryName.equals(subcategory)
        }
    }

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    /**
     * Turns animation off, then scrolls to the first row whose raw categoryName equals category
     * exactly.
     */
    fun scrollToCategory(category: String): Boolean {
        animationEnabled = false
        for (i in 0 until itemCount) {
            val item = getItem(i)
            if (item?.categoryName == category) {
                selectedPosition = i
                return scrollToItem(i)
            }
        }
        return false
    }

    /**
     * "activity" style skips the re-render when layout.tag already holds this category, while
     * "adapter" always rebuilds because row holders are recycled. The parent's height is 0 for an
     * empty activity menu, defaultHeight for an empty adapter menu, and activityHeight otherwise.
     * Returns false only for null input or an unchanged activity menu.
     */
    fun renderSubMenu(
        category: String?,
        layout: LinearLayout?,
        style: String,
        customList: ArrayList<CategoryItem>?
    ): Boolean {
        if (category == null || layout == null) {
            return false
        }

        if (style == "activity") {
            if (category == layout.tag) {
                return false
            }
            layout.tag = category
        }

        layout.removeAllViews()
        // When the parent is not a LinearLayout, its height and measurement are left untouched.
        val postLayout = (layout.parent as? LinearLayout)
        val submenuList: List<CategoryItem>? = customList ?: categoriesByMenu[category]
        val layoutHeight = if (submenuList == null || submenuList.isEmpty()) {
            layout.visibility = View.GONE
            if (style == "activity") 0 else defaultHeight
        } else {
            layout.visibility = View.VISIBLE
            // Reset before chips are added, since addSubMenuItem adds each chip's width to this
            // value.
            subMenuWidths[style] = 0
            if (contentWidth == 0) {
                // With no known width, chips are added after layout using the measured layout
                // width, which is also cached in contentWidth for later calls.
                layout.post {
                    contentWidth = layout.measuredWidth
                    submenuList.forEachIndexed { idx, item ->
                        this.addSubMenuItem(layout, item, idx, category, contentWidth, style)
                    }
                }
            } else {
                submenuList.forEachIndexed { idx, item ->
                    this.addSubMenuItem(layout, item, idx, category, contentWidth, style)
                }
            }
            layout.postInvalidate()
            this.activityHeight
        }

        postLayout?.layoutParams?.height = layoutHeight
        if (style == "activity") {
            // The activity parent is measured at once with exact sizes so it takes its new height
            // before the next layout pass.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(postLayout?.measuredWidth ?: 0, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(layoutHeight, View.MeasureSpec.EXACTLY)
            postLayout?.measure(widthSpec, heightSpec)
        }
        return true
    }

    fun bindSubMenu(
        category: String?,
        layout: LinearLayout?,
        style: String
    ): Boolean {
        return renderSubMenu(category, layout, style, null)
    }

    fun addSubMenuItem(
        layout: LinearLayout?,
        item: CategoryItem?,
        position: Int,
        category: String,
        width: Int,
        style: String
    ) {
        // The chip is tagged with its category, and a click turns animation off and passes the
        // parent's measured height, the normalized name and that tag to menuListener.
        val submenuItem = TextView(this.context).apply {
            textSize = 12f
            if (item?.exclusiveCategory == true) {
                setTextColor(ContextCompat.getColor(context, R.color.lib_black_4D2C14))
                background = ContextCompat.getDrawable(context, R.drawable.product_bg_type_switch_exclusive)
            } else {
                setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
                background = ContextCompat.getDrawable(context, R.drawable.product_bg_type_switch)
            }

            val marginDp = ExtendUtil.dip2px(context, 15f)
            val paddingDp = ExtendUtil.dip2px(context, 4f)
            val rightMarginDp = ExtendUtil.dip2px(context, 10f)

            setPadding(marginDp, paddingDp, marginDp, paddingDp)
            isSelected = true
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            val normalizedName: String? = StringUtil.filterLinefeedAndSpace(item?.categoryName)
            text = normalizedName
            tag = category
            maxLines = 1

            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.rightMargin = rightMarginDp
            lp.gravity = Gravity.CENTER_VERTICAL
            layoutParams = lp
            // click event
            setOnClickListener {
                animationEnabled = false
                val parentLayout = layout?.parent as LinearLayout
                val height = parentLayout.measuredHeight
                menuListener?.onSubmenuSwitch(height, normalizedName, it?.tag.toString())
            }

            // Add the item only while the row still has room
            measure(0, 0)
            val textWidth = measuredWidth
            val previousWidth = subMenuWidths[style] ?: 0
            val totalWidth = textWidth + rightMarginDp + previousWidth
            subMenuWidths[style] = totalWidth

            if (totalWidth < width) {
                layout?.addView(this)
                // Added chips are selected and bold only for the first chip of an activity menu;
                // all others are reset to unselected and normal.
                if (style == "activity" && position == 0) {
                    // The first item in the activity submenu is the currently selected item
                    this.text.toString()
                    isSelected = true
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                } else {
                    isSelected = false
                    typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
            }
        }
    }

    /**
     * Marks the sub menu entry whose text equals [category] as selected.
     */
    fun highlightSubMenu(category: String?, layout: LinearLayout?) {
        if (layout == null) {
            return
        }

        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i)
            val textView = if (child is TextView) child else null

            // Children that are not TextViews are skipped, and every TextView whose text differs
            // from category is reset to unselected and normal.
            if (textView != null && textView.text != null && textView.text == category) {
                // selected
                textView.isSelected = true
                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                // no selected
                textView?.isSelected = false
                textView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
    }

    /**
     * Colours a product tag label.
     */
    fun styleTag(view: TextView?, productTag: ProductTag?, position: Int?, isMcCafeItem: Boolean?) {
        if (view == null || productTag == null) {
            return
        }
        // A color that is null or fails to parse leaves tagColor at 0, and a parsed fully
        // transparent color also equals 0; either way the brown or red default is used.
        var tagColor = 0
        try {
            tagColor = Color.parseColor(productTag.color)
        } catch (e: Exception) {
            LogUtil.e("ProductListAdapter", e.toString())
        }

        val defaultColor = ContextCompat.getColor(context, if (isMcCafeItem == true) R.color.lib_brown_7C3002 else R.color.lib_red_DB0007)

        // Position 2 sets a 1px stroke, and only on a GradientDrawable background; any other value
        // tints the background. Position 1 alone gives white text, and every other value uses the
        // tag colour.
        when (position) {
            2 -> {
                val drawable = view.background
                if (drawable is GradientDrawable) {
                    drawable.setStroke(1, if (tagColor == 0) defaultColor else tagColor)
                }
            }
            else -> {
                view.backgroundTintList = ColorStateList.valueOf(if (tagColor == 0) defaultColor else tagColor)
            }
        }

        when (position) {
            1 -> view.setTextColor(ContextCompat.getColor(context, R.color.lib_white))
            else -> view.setTextColor(if (tagColor == 0) defaultColor else tagColor)
        }
    }

    /**
     * Returns false when the layout manager is not a LinearLayoutManager. Otherwise it returns
     * true only when the target is below the last visible row and it jumps there with
     * scrollToPosition.
     */
    fun scrollToItem(position: Int): Boolean {

        if (recyclerView?.layoutManager !is LinearLayoutManager) {
            return false
        }
        val layoutManager = recyclerView?.layoutManager as LinearLayoutManager

        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()


        return when {
            position <= firstVisibleItemPosition -> {
                // When the target is already the first visible row and its JSON tag decodes, a
                // negative top is scrolled away by that amount so the row aligns with the top, and
                // the method returns without calling scrollToPosition.
                if (position == firstVisibleItemPosition) {
                    val firstView = layoutManager.getChildAt(0)
                    val firstViewDescription = firstView?.contentDescription.toString()
                    val firstViewSubmenuTag = try {
                        JsonUtil.decode(
                            firstViewDescription, ProductMenuTag::class.java
                        )
                    } catch (e: Exception) {
                        LogUtil.e("sub menu click error", e.message)
                        null
                    }

                    if (firstViewSubmenuTag != null) {
                        val viewTop = firstView?.top
                        if (viewTop != null && viewTop < 0) {
                            recyclerView?.scrollBy(0, viewTop)
                            return false
                        }
                    }
                }

                layoutManager.scrollToPosition(position)
                false
            }

            position > lastVisibleItemPosition -> {
                layoutManager.scrollToPosition(position)
                true
            }

            else -> {

                // For a visible target, the child index is its offset from the first visible
                // position, and scrolling by its top brings it to the top of the list.
                val view = layoutManager.getChildAt(position - firstVisibleItemPosition)
                val viewTop = view?.top ?: 0
                recyclerView?.scrollBy(0, viewTop)
                false
            }
        }
    }

    /**
     * Chinese locales always strip both line breaks and spaces; other locales keep spaces only
     * when isContainsLineBreak is true. Example: "Set Meals" in an English locale gives "Set
     * Meals" with true and "SetMeals" with false.
     */
    fun formatCategoryName(categoryName: String?, isContainsLineBreak: Boolean): String {
        val filteredSpace: String
        if (SwitchLanguageUtils.isChinese(context)) {
            filteredSpace = StringUtil.filterLinefeedAndSpace(categoryName)
            return filteredSpace
        } else {
            return if (isContainsLineBreak) StringUtil.filterLinefeed(categoryName) else StringUtil.filterLinefeedAndSpace(
                categoryName
            )
        }
    }

    /**
     * Every return path calls trackViewOnClick, so the click is recorded even when nothing else
     * happens.
     */
    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // A tap turns entry animation off for the rest of this adapter's life.
        this.animationEnabled = false

        val position = view?.getTag(R.id.product_item_position)
        if (view != null && position is Int) {
            // The select-standards button ignores fast double taps and rows not currently laid
            // out; otherwise it passes the row's iv_food view and the item to productListener.
            if (view.id == R.id.layout_select_standards) {
                if (ExtendUtil.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }

                val item = getItem(position)
                if (item == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }

                val layoutManager = recyclerView?.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val itemView = layoutManager.findViewByPosition(position)
                    if (itemView == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        return
                    }

                    val detailButton = itemView.findViewById<View>(R.id.iv_food)

                    this.productListener?.showProductDetail(detailButton, item)
                }

            } else {
                this.itemClickListener?.onItemClick(view, position)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * findViewById returns null for ids the inflated layout lacks, so every view field is nullable
     * and read with ?.; productItem and itemPosition are set during binding and read by the attach
     * and detach callbacks.
     */
    inner class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var stickHeader: View? = null
        var headerView: TextView? = null
        var typeLayout: LinearLayout? = null
        var itemLayout: View? = null
        var foodImage: McdImage? = null
        var productItem: ProductItem? = null
        var itemPosition = 0
        var gifView: GifView? = null
        var nameView: TextView? = null
        var summaryView: TextView? = null
        var labelLayout: LinearLayout? = null
        var priceView: TextView? = null
        var separatePriceView: TextView? = null
        var numberView: NumberView? = null
        var selectStandardsLayout: View? = null
        var tipNumberView: TextView? = null
        var standardView: TextView? = null
        var snackImage: McdImage? = null

        init {
            this.stickHeader = view.findViewById(R.id.stick_header)
            this.headerView = view.findViewById(R.id.tv_header)
            this.typeLayout = view.findViewById(R.id.ll_type)
            this.itemLayout = view.findViewById(R.id.rl_item)
            this.gifView = view.findViewById(R.id.img_anim)
            this.foodImage = view.findViewById(R.id.iv_food)
            this.snackImage = view.findViewById(R.id.iv_food_snack)
            this.nameView = view.findViewById(R.id.tv_name)
            this.summaryView = view.findViewById(R.id.tv_summary)
            this.labelLayout = view.findViewById(R.id.ll_label)
            this.priceView = view.findViewById(R.id.tv_price)
            this.separatePriceView = view.findViewById(R.id.tv_separate_price)
            this.numberView = view.findViewById(R.id.addwidget)
            this.selectStandardsLayout = view.findViewById(R.id.layout_select_standards)
            this.tipNumberView = view.findViewById(R.id.tv_tip_number)

            // Searched inside the select-standards layout, so it stays null when that layout is
            // missing.
            this.standardView = this.selectStandardsLayout?.findViewById(R.id.tv_standard)

            view.findViewById<View>(R.id.view_product_line)
            view.findViewById<LinearLayout>(R.id.image_header_layout)
        }

        // Container for the card badge or the product labels
        fun labelContainer(): LinearLayout? = labelLayout

        fun tipView(): TextView? = tipNumberView
    }

    inner class LatestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var productImage: McdImage? = view.findViewById(R.id.mcd_image_product)
        var timeImage: McdImage? = view.findViewById(R.id.mcd_image_time)
        var titleView: TextView? = view.findViewById(R.id.tv_name)
        var subTitleView: TextView? = view.findViewById(R.id.tv_sub_title)
        var submitLayout: LinearLayout? = view.findViewById(R.id.tv_submit)
    }

    interface ProductActionListener {
        fun showProductDetail(view: View?, item: ProductItem?)
    }

    interface MenuSwitchListener {
        fun onSubmenuSwitch(height: Int?, name: String?, tag: String)
    }

    /**
     * Both add and subtract open the product detail view instead of changing the count here. A
     * null position becomes -1, which getItem maps to null, so the click is ignored.
     */
    private val numberClickListener = object : NumberView.OnNumberClickListener {
        override fun onAddClick(v: View?, pos: Int?, count: Long?) {
            if (ExtendUtil.isFastDoubleClick()) {
                return
            }

            val item = getItem(pos ?: -1)
            if (item == null) {
                return
            }

            val layoutManager = recyclerView?.layoutManager
            if (layoutManager !is LinearLayoutManager) {
                return
            }

            val itemView = layoutManager.findViewByPosition(pos ?: -1)
            if (itemView == null) {
                return
            }

            val detailButton = itemView.findViewById<View>(R.id.iv_food)

            this@ViewModeProductListAdapter.productListener?.showProductDetail(detailButton, item)
        }

        override fun onSubClick(v: View?, pos: Int?, count: Long?) {
            if (ExtendUtil.isFastDoubleClick()) {
                return
            }

            val item = getItem(pos ?: -1)
            if (item == null) {
                return
            }

            val layoutManager = recyclerView?.layoutManager
            if (layoutManager !is LinearLayoutManager) {
                return
            }

            val itemView = layoutManager.findViewByPosition(pos ?: -1)
            if (itemView == null) {
                return
            }

            val detailButton = itemView.findViewById<View>(R.id.iv_food)

            this@ViewModeProductListAdapter.productListener?.showProductDetail(detailButton, item)
        }
    }
}
