/*
 * Feeds a RecyclerView with a flat list of product rows. For each row it picks a footer,
 * large-image card, latest-order, often-order or regular product layout, then binds prices, tag
 * chips, category headers with a sub-category chip strip, and the add/remove counter. updateData
 * loads the rows and also rebuilds two maps keyed by the formatted category name: dayparts and
 * sub-category lists, both read later while binding. bindRecyclerView has to be called first,
 * because clicks and the scroll helpers read its LinearLayoutManager. Product holders are queued
 * for exposure when attached and dropped when detached. The listener from
 * addExposureScrollListener reports each queued row once it counts as exposed.
 */
package com.elrotia.product.adapter

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.drawee.drawable.ScalingUtils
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
import com.elrotia.product.model.StoreEntranceInfo
import com.elrotia.product.widget.GifView
import com.elrotia.product.widget.NumberView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.ui.CenterScaleMatrix
import app.ui.listener.RoundedBitmapDrawable
import app.listener.OnItemClickListener
import app.product.callback.ProductExposureListener
import app.product.exposure.ExposureChecker
import app.product.tracking.ProductAnimHelper

/**
 * Acts as its own click handler for the product row and the spec-selection button; each click
 * finds its row through the R.id.product_item_position view tag set during binding.
 */
class ProductListAdapter(
    private val context: Context,
    private var productClickListener: OnProductClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * Selects the price text: 1 or 3 shows the eat-in price text and any other value shows the
     * delivery price text. updateData overwrites it on every call.
     */
    private var orderType: Int? = 1

    private var itemClickListener: OnItemClickListener? = null
    /**
     * Keyed by applyFormat(categoryName, true) and rebuilt by updateData; binding reads only the
     * daypart's mcCafeFlag, which switches tag chips between brown and red.
     */
    private var daypartMap = HashMap<String, DaypartItem>()
    /**
     * Uses the same key as daypartMap, but only dayparts with a non-empty categories list get an
     * entry; renderSubMenu, getCategoryList and findSubmenuIndex read it.
     */
    private var categoryMap = HashMap<String, List<CategoryItem>>()
    private var productItems: ArrayList<ProductItem> = ArrayList()
    /**
     * Holds one entry per attached product holder. An entry leaves the list when its view detaches
     * or when the scroll listener reports it as exposed.
     */
    private var exposureItems: ArrayList<ExpItem<ProductItem>> = ArrayList()
    /**
     * Button background drawables keyed by the button image URL; binding checks it before loading
     * the image with Glide.
     */
    private var drawableMap = HashMap<String, RoundedBitmapDrawable>()
    private var footerEnabled = false
    /**
     * Highest layout position that has already run its entry animation; rows at or below it are
     * not animated again when scrolled back into view.
     */
    private var lastAnimatedPosition: Int = -1
    private var exposureEnabled = true
    private var animateEnabled = true
    /**
     * Start delay that keeps growing across attaches: three regular rows attached one after
     * another get offsets of 30, 60 and 90 ms.
     */
    private var animDelay: Long = 0
    private var recyclerView: RecyclerView? = null
    /**
     * Width in px available to sub-menu chips. When it is 0, renderSubMenu waits for layout and
     * reads the strip's measured width instead. It is written from a posted runnable as well as
     * from the constructor.
     */
    @Volatile
    private var contentWidth = 0
    /**
     * Running total of chip widths plus margins, kept separately for each renderSubMenu type
     * ("adapter" or "activity") so the two strips never share a budget.
     */
    private var subMenuWidths = HashMap<String, Int>()

    /**
     * Parent strip height for an "adapter" category that has no sub-categories; a category with
     * chips uses menuHeight (65dp) instead.
     */
    private val subMenuHeight: Int = ExtendUtil.dip2px(context, 30f)
    private val menuHeight: Int = ExtendUtil.dip2px(context, 65f)
    private var storeEntranceInfo: StoreEntranceInfo? = null
    /**
     * Measured width of the label row, used only for non-Chinese layouts. It stays 0 until a
     * posted measurement fills it in, and until then chip placement is deferred the same way.
     */
    private var tagMaxWidth = 0

    private var productListListener: ProductListListener? = null
    /**
     * Last row index that selectCategory or selectSubmenu scrolled to.
     */
    private var currentPosition = 0

    /**
     * Sub-menu width starts as screen width minus a ratio margin: 85 units for Chinese, 80
     * otherwise.
     */
    init {
        ExtendUtil.getRatioHeight(10f)
        if (SwitchLanguageUtils.isChinese(context))
            contentWidth = ExtendUtil.getScreenWidth(context) - ExtendUtil.getRatioHeight(85f)
        else
            contentWidth = ExtendUtil.getScreenWidth(context) - ExtendUtil.getRatioHeight(80f)
    }

    fun setProductListListener(productListListener: ProductListListener) {
        this.productListListener = productListListener
    }

    fun setFooterEnabled(enabled: Boolean) {
        footerEnabled = enabled
    }

    /**
     * Shared by every NumberView. Each callback drops fast double clicks, resolves the row, and
     * passes the row's iv_food view along with the item. A null position becomes -1, getItem then
     * returns null and nothing happens.
     */
    private val numberClickListener = object : NumberView.OnNumberClickListener {
        override fun onAddClick(view: View?, position: Int?, count: Long?) {
            if (ExtendUtil.isFastDoubleClick()) return
            val item = getItem(position ?: -1)
            item?.let {
                if (recyclerView?.layoutManager is LinearLayoutManager) {
                    // The elvis return leaves the whole callback when the row is not currently
                    // laid out, so no listener call is made for off-screen rows.
                    val itemView = (recyclerView?.layoutManager)?.findViewByPosition(position ?: -1)
                        ?: return
                    val productImageView = itemView.findViewById<View>(R.id.iv_food)
                    productClickListener?.onProductAddClick(view, productImageView, item)
                }
            }

        }

        override fun onSubClick(view: View?, position: Int?, count: Long?) {
            if (ExtendUtil.isFastDoubleClick()) return
            val item = getItem(position ?: -1)
            item?.let {
                if (recyclerView?.layoutManager is LinearLayoutManager) {
                    val itemView = (recyclerView?.layoutManager)?.findViewByPosition(position ?: -1)
                        ?: return
                    val productImageView = itemView.findViewById<View>(R.id.iv_food)
                    productClickListener?.onProductRemoveClick(view, productImageView, item)
                }
            }
        }

    }

    /**
     * Does nothing on an empty list; otherwise it refreshes only the last row.
     */
    fun notifyLastItemChanged() {
        if (productItems.size == 0) return
        notifyItemChanged(productItems.size - 1)
    }

    /**
     * Empty or null codes return at once, with no flags cleared. Otherwise every flag is cleared,
     * and only the first row whose categoryCode matches is marked. A full refresh happens only on
     * a match; with no match the flags are cleared but nothing is redrawn.
     */
    fun recommendCategory(categoryCode: String?) {
        if (TextUtils.isEmpty(categoryCode)) return
        for (i in 0 until getItemCount()) {
            val item = getItem(i)
            item?.isRecommend = false
        }
        for (i in 0 until getItemCount()) {
            val item = getItem(i)
            if (item != null && item.categoryCode == categoryCode) {
                item.isRecommend = true
                notifyDataSetChanged()
                return
            }
        }
    }

    /**
     * Index-guarded access: negative or too-large positions return null, so callers can ask for
     * position - 1 or + 1 at the list ends.
     */
    fun getItem(position: Int): ProductItem? {
        return if (position in 0 until getItemCount())
            productItems[position]
        else
            null
    }

    override fun getItemCount(): Int {
        return productItems.size
    }

    /**
     * Precedence is footer (1), then mid image (4), then latestInfo with a product code (5), count
     * 1 (2) or count above 1 (3); everything else is 0. For example, an item with both a mid image
     * and latestInfo gets type 4. onCreateViewHolder maps these numbers to layouts.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        val latestInfo = item?.latestInfo
        val midImage = item?.productMidImage
        when {
            item?.isFooter == true -> {
                return 1
            }
            !TextUtils.isEmpty(midImage) -> {
                return 4
            }
            latestInfo != null -> {
                return when {
                    !TextUtils.isEmpty(latestInfo.productCode) -> 5
                    latestInfo.productCount == 1 -> 2
                    latestInfo.productCount > 1 -> 3
                    else -> 0
                }
            }
        }
        return 0
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = getItem(position)

        // 底部留白
        if (item != null && holder is FooterViewHolder) {
            // Footer padding is 130dp plus the item's footerHeight.
            holder.itemView.setPadding(0, 0, 0, ExtendUtil.dip2px(context, 130f) + item.footerHeight)
        }

        if (item == null) return


        if (holder is ProductHolder) {
            holder.productItem = item
            holder.itemPosition = position
            // The presence of a mid image switches the row into large-card styling throughout this
            // method: a snack image, no corner tag, stroke-only chips, colors from style, and a
            // 140-unit height.
            val hasImage = !TextUtils.isEmpty(item.productMidImage)
            holder.ivFoodSnack?.visibility = if (hasImage) View.VISIBLE else View.GONE
            holder.ivFood?.setGlideImageUrl(item.productImage ?: "")
            // 无大图时显示商品角标
            if (!hasImage && !TextUtils.isEmpty(item.productImageTag)) {
                holder.ivFoodTag?.visibility = View.VISIBLE
                holder.ivFoodTag?.setImageUrl(item.productImageTag ?: "")
                holder.ivFoodTag?.hierarchy?.actualImageScaleType = ScalingUtils.ScaleType.FIT_Y
            } else {
                holder.ivFoodTag?.visibility = View.GONE
            }
            holder.ivFoodSnack?.loadRoundedImage(item.productMidImage, 10f)
            holder.ivFood?.hierarchy?.actualImageScaleType = CenterScaleMatrix.instance
            holder.tvName?.text = item.productName

            val priceTv = holder.tvPrice
            val orgPriceTv = holder.tvSeparatePrice
            val priceInfo = item.priceInfo
            if (priceTv != null && orgPriceTv != null && priceInfo != null) {
                // An eat-in price of null becomes an empty string. priceShowStyle 2 adds the
                // "start" prefix string, and any other value adds nothing.
                val priceNumStr = if ((orderType == 1 || orderType == 3)) {
                    priceInfo.eatInPriceText ?: ""
                } else {
                    priceInfo.deliveryPriceText
                }
                val tag = when (priceInfo.priceShowStyle) {
                    2 -> context.getString(R.string.product_price_start)
                    else -> ""
                }
                priceTv.text = ProductAnimHelper.buildPriceText(context, priceNumStr, 11, 17, 10, tag)
                if (!TextUtils.isEmpty(priceInfo.separatePriceText)) {
                    val orgPriceText = context.getString(R.string.product_price_with_number, priceInfo.separatePriceText)
                    val spannableString = SpannableStringBuilder()
                    spannableString.append(orgPriceText)
                    // Only the first character of the formatted original price is set to 10dp,
                    // while the strikethrough spans the whole string.
                    spannableString.setSpan(AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(StrikethroughSpan(), 0, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    orgPriceTv.text = spannableString
                } else
                    orgPriceTv.text = ""
            } else {
                priceTv?.text = ""
                orgPriceTv?.text = ""
            }

            val labelLayout = holder.labelLayout()

            val cardId = item.cardId
            val cardTagImage = item.cardTagImage
            val cardTagText = item.cardTagText
            val subCardTagImage = item.subCardTagImage
            // A card tag needs both cardId and cardTagImage to be non-blank. When shown it takes
            // the label row, and hasTag below becomes false.
            val hasCardTag = (!cardId.isNullOrBlank() && !cardTagImage.isNullOrBlank())
            if (hasCardTag) {
                labelLayout?.removeAllViews()
                labelLayout?.visibility = View.VISIBLE
                // Because the inflater is given labelLayout as root, it attaches the card layout
                // and returns labelLayout, so the lookups that follow search inside it.
                val view = LayoutInflater.from(context).inflate(R.layout.product_include_card_type, labelLayout)
                val ivCard = view.findViewById<McdImage>(R.id.iv_image)
                val ivSubCard = view.findViewById<McdImage>(R.id.iv_sub_image)
                val tvCardTip = view.findViewById<TextView>(R.id.tv_card_tip)
                ivCard.setImageUrlAdjustLayout(cardTagImage, true)
                // 将x作为圆角
                val cardRoundingParams = RoundingParams.fromCornersRadius(3f)
                val rx = ExtendUtil.dip2px(view.context, 3f)
                // With a sub image, the main card is rounded on its left corners and the sub image
                // on its right, so the two read as one pill. The text tip is hidden in that case.
                if (!subCardTagImage.isNullOrBlank()) {
                    val subCardRoundingParams = RoundingParams.fromCornersRadius(3f)
                    ivSubCard.setImageUrlAdjustLayout(subCardTagImage, true)
                    subCardRoundingParams.setCornersRadii(0f, rx.toFloat(), rx.toFloat(), 0f)
                    cardRoundingParams.setCornersRadii(rx.toFloat(), 0f, 0f, rx.toFloat())
                    val hierarchy = ivSubCard.hierarchy
                    hierarchy.roundingParams = subCardRoundingParams
                    tvCardTip.visibility = View.GONE
                } else {
                    if (!cardTagText.isNullOrEmpty()) {
                        cardRoundingParams.setCornersRadii(rx.toFloat(), 0f, 0f, rx.toFloat())
                        tvCardTip.visibility = View.VISIBLE
                        tvCardTip.text = cardTagText
                    } else {
                        // With neither a sub image nor tip text, the card image is rounded on all
                        // four corners.
                        cardRoundingParams.setCornersRadii(rx.toFloat(), rx.toFloat(), rx.toFloat(), rx.toFloat())
                        tvCardTip.visibility = View.GONE
                    }
                }
                val hierarchy = ivCard.hierarchy
                hierarchy.roundingParams = cardRoundingParams
            }
            // Records whether a label chip or label image was placed; the summary logic below
            // reads it.
            val hasTag = if (!hasCardTag) {
                val labelLayout = holder.labelLayout()
                val tags = item.tags
                // Looks up the daypart for this category to decide the McCafe brown colors; a
                // missing daypart falls back to red.
                val daypartItem = daypartMap[applyFormat(item.categoryName, true)]
                val mcCafe: Boolean? = daypartItem?.mcCafeFlag
                labelLayout?.removeAllViews()

                labelLayout?.visibility = View.GONE
                if (!ExtendUtil.isListNull(tags) && labelLayout != null) {
                    labelLayout.visibility = View.VISIBLE
                    var onlyLabelNew = false
                    // A single tag of style 3 that has an image becomes an image-only label, 18
                    // ratio units high, with no text chips.
                    if (tags?.size == 1) {
                        val labelNewImage = tags[0]?.image ?: ""
                        val labelStyle = tags[0]?.style ?: ""
                        if (labelStyle == 3 && !TextUtils.isEmpty(labelNewImage)) {
                            onlyLabelNew = true
                            val mcImage = McdImage(context)
                            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ExtendUtil.getRatioHeight(18f))
                            mcImage.layoutParams = params
                            val roundingParams = RoundingParams.fromCornersRadius(3f)
                            val rx = ExtendUtil.dip2px(context, 3f).toFloat()
                            roundingParams.setCornersRadii(rx, rx, rx, rx)
                            val hierarchy = mcImage.hierarchy
                            hierarchy.roundingParams = roundingParams
                            mcImage.setScaleImageUrl(labelNewImage)
                            labelLayout.addView(mcImage)
                        }
                    }
                    if (onlyLabelNew) {
                        true
                    } else {
                        // For Chinese, tag name lengths are added up and the loop stops once the
                        // total passes 9. For example, names of 4, 4 and 3 characters give totals
                        // 4, 8 and 11, so only the first two tags are kept. Style-3 tags with
                        // empty names count 0.
                        var validTagSize = 0
                        val validTags = ArrayList<ProductTag?>()
                        for (tag in tags!!) {
                            val tagName = tag?.name ?: ""
                            // 跳过无名称的非图片标签
                            if (tag?.style != 3 && TextUtils.isEmpty(tagName)) continue

                            if (SwitchLanguageUtils.isChinese(context)) {
                                validTagSize += tagName.length
                                if (validTagSize > 9) break
                                validTags.add(tag)
                            } else {
                                // Non-Chinese tags are all kept here; their width is limited later
                                // against tagMaxWidth, which is measured after layout the first
                                // time.
                                if (tagMaxWidth == 0) {
                                    labelLayout.post {
                                        tagMaxWidth = labelLayout.measuredWidth
                                    }
                                }
                                validTags.add(tag)
                            }
                        }
                        if (validTags.isEmpty()) {
                            false
                        } else {
                            var showTags: List<ProductTag?>
                            // At most three tags are rendered.
                            if (validTags.size > 3) {
                                showTags = validTags.subList(0, 3)
                            } else {
                                showTags = validTags
                            }

                            // The label row's tag holds the running chip width in px, starting at
                            // "0", and is parsed back with a default of 0.
                            labelLayout.tag = "0"
                            var index = 0
                            for (tag in showTags) {
                                if (tag == null) continue
                                val tagCount = showTags.size
                                val textView = TextView(labelLayout.context)
                                textView.textSize = 10f
                                textView.text = tag.name ?: ""
                                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                var fillDrawable = context.getDrawable(
                                    when (mcCafe) {
                                        true -> R.drawable.product_tag_bg_brown
                                        else -> R.drawable.product_tag_bg_red
                                    }
                                )
                                val strokeDrawable = context.getDrawable(
                                    when (mcCafe) {
                                        true -> R.drawable.product_bg_label_stroke_brown
                                        else -> R.drawable.product_bg_label_stroke_red
                                    }
                                )
                                // A single chip on a large card uses a stroke with label type 2.
                                // Without a large card, style 1 gets a fill with type 1, and any
                                // other style gets a stroke with type 2.
                                if (tagCount == 1) { // 仅有一个标签时，有大图描边，否则按标签样式
                                    when {
                                        hasImage -> {
                                            textView.background = strokeDrawable
                                            applyTagStyle(textView, tag, 2, mcCafe)
                                        }
                                        else -> {
                                            if (tag.style != 1) {
                                                fillDrawable = strokeDrawable
                                            }

                                            val styleType =
                                                if (tag.style != 1) 2
                                                else tag.style

                                            textView.background = fillDrawable
                                            applyTagStyle(textView, tag, styleType, mcCafe)
                                        }
                                    }
                                } else {
                                    // With several chips, the first is filled (or stroked on a
                                    // large card), and the second and third are stroked with a 3dp
                                    // left margin.
                                    if (index == 0) {                                               // 第一个标签：有大图描边，否则填充
                                        when {
                                            hasImage -> textView.background = strokeDrawable
                                            else -> textView.background = fillDrawable
                                        }
                                        applyTagStyle(textView, tag, (if (hasImage) 2 else 1), mcCafe)
                                    } else {                                                        // 第二，三个标签描边
                                        textView.background = strokeDrawable
                                        params.leftMargin = ExtendUtil.dip2px(context, 3f)
                                        applyTagStyle(textView, tag, 2, mcCafe)
                                    }
                                }
                                textView.setPadding(ExtendUtil.dip2px(context, 5f), ExtendUtil.dip2px(context, 1f), ExtendUtil.dip2px(context, 5f), ExtendUtil.dip2px(context, 1f))
                                textView.layoutParams = params
                                // Chinese rows add every chip, since the length check above
                                // already limited them. Other languages add a chip only while the
                                // running width stays below tagMaxWidth.
                                if (SwitchLanguageUtils.isChinese(context)) {
                                    labelLayout.addView(textView)
                                } else {
                                    // On the first measurement the width check runs in a posted
                                    // runnable, so the chip can be added after this bind has
                                    // returned.
                                    if (tagMaxWidth == 0) {
                                        labelLayout.post {
                                            tagMaxWidth = labelLayout.measuredWidth
                                            textView.measure(0, 0)
                                            val tagWidth = NumberUtil.getInteger(labelLayout.tag.toString(), 0) + textView.measuredWidth + params.leftMargin
                                            labelLayout.tag = tagWidth
                                            if (tagWidth < tagMaxWidth) {
                                                labelLayout.addView(textView)
                                            }
                                        }
                                    } else {
                                        // measure(0, 0) measures the unconstrained width. For
                                        // example, with a max of 300 and chips of 120, 110+3 and
                                        // 90+3, the totals are 120, 233 and 326, so the third chip
                                        // is not added. The total keeps growing even for chips
                                        // that are not added.
                                        textView.measure(0, 0)
                                        val tagWidth = NumberUtil.getInteger(labelLayout.tag.toString(), 0) + textView.measuredWidth + params.leftMargin
                                        labelLayout.tag = tagWidth
                                        if (tagWidth < tagMaxWidth) {
                                            labelLayout.addView(textView)
                                        }
                                    }
                                }
                                index++
                            }
                            true
                        }
                    }
                } else {
                    false
                }
            } else {
                false
            }

            // summary
            val summary = item.memo ?: ""
            // The summary starts hidden on every bind, because holders are reused.
            holder.tvSummary?.visibility = View.GONE
            holder.tvSummary?.text = summary
            // 尝试显示摘要
            if (!hasImage && !TextUtils.isEmpty(summary)) {
                // A summary shows only on rows without a mid image and with a non-empty memo. When
                // the name is longer than 10 characters, it shows only if no tag was placed; a
                // 12-character name with tags therefore hides the summary.
                if ((item.productName?.length ?: 0) > 10) {
                    holder.tvSummary?.visibility = if (hasTag) View.GONE else View.VISIBLE
                } else {
                    holder.tvSummary?.visibility = View.VISIBLE
                }
            }

            // curCate, which keeps the first line, is the header text. preCate, left raw for
            // non-Chinese, is used for comparisons and passed to renderSubMenu.
            val curCate = applyFormat(item.categoryName, true)
            val preCate = applyFormat(item.categoryName, false)
            // Row 0 without latestInfo always gets a header, itemView tag 1 and a sub-menu strip.
            // A latest-order row at 0 falls to the else branch, where getItem(-1) returns null.
            if (position == 0 && item?.latestInfo == null) {
                if (item?.latestInfo == null) {
                    holder.stickHeader?.visibility = View.VISIBLE
                    holder.tvHeader?.visibility = View.VISIBLE
                    holder.tvHeader?.text = curCate
                    holder.itemView.tag = 1
                    renderSubMenu(preCate, holder.llType, "adapter")
                } else {
                    holder.stickHeader?.visibility = View.GONE
                    holder.tvHeader?.visibility = View.GONE
                    holder.tvHeader?.text = ""
                    holder.itemView.tag = 3
                    renderSubMenu("", holder.llType, "adapter")
                }
            } else {
                // A header appears after a latest-order row (tag 1), or when the category differs
                // from the previous row's (tag 2). Any other row gets tag 3 with its header and
                // strip hidden.
                val preItem = getItem(position - 1)
                val prepreCate = applyFormat(preItem?.categoryName, false)
                if (preItem?.latestInfo != null) {
                    holder.stickHeader?.visibility = View.VISIBLE
                    holder.tvHeader?.visibility = View.VISIBLE
                    holder.tvHeader?.text = curCate
                    holder.itemView.tag = 1
                    renderSubMenu(preCate, holder.llType, "adapter")
                } else if (!TextUtils.isEmpty(preCate) && preCate != prepreCate) {
                    holder.stickHeader?.visibility = View.VISIBLE
                    holder.tvHeader?.visibility = View.VISIBLE
                    holder.tvHeader?.text = curCate
                    holder.itemView.tag = 2
                    renderSubMenu(preCate, holder.llType, "adapter")
                } else {
                    holder.stickHeader?.visibility = View.GONE
                    holder.itemView.tag = 3
                    holder.llType?.visibility = View.GONE
                }
            }

            // For items that are not sold out, the counter is configured with a price color. That
            // color falls back to white only for a large card with displayMode 1, and to gray
            // otherwise.
            if (item.sellout != true) {
                val selectCount = item.selectCount ?: 0L
                holder.addWidget?.setNeedChangeCount(false)
                val priceColor = ColorUtil.parseColor(
                    item.style?.priceColor,
                    ContextCompat.getColor(
                        context,
                        when {
                            hasImage -> {
                                when (item.style?.displayMode) {
                                    1 -> R.color.lib_white
                                    else -> R.color.lib_gray_222
                                }
                            }
                            else -> R.color.lib_gray_222
                        }
                    )
                )
                holder.addWidget?.setPriceColor(priceColor)
                // The last setData argument passes 2 for a large card with displayMode 1 and 1 in
                // every other case.
                val reduceDrawable = when {
                    hasImage -> {
                        when (item.style?.displayMode) {
                            1 -> 2
                            else -> 1
                        }
                    }
                    else -> 1
                }
                // Missing maxPurchaseQuantity is passed as 0, and the counter's callbacks go to
                // numberClickListener with this row's position.
                holder.addWidget?.setData(numberClickListener, position, selectCount, 0L, item.maxPurchaseQuantity?.toLong() ?: 0L, reduceDrawable)
                holder.addWidget?.setOnClickListener(null)

                // The position tag is what onClick reads to find the row.
                holder.layoutSelectStandards?.setOnClickListener(this)
                holder.layoutSelectStandards?.setTag(R.id.product_item_position, position)
                if (hasImage) {
                    holder.contentLayout()?.alpha = 1f
                } else {
                    holder.rlItem?.alpha = 1f
                }
            } else {
                // Sold-out rows are dimmed to 0.4 alpha: only the content area on large cards, the
                // whole row otherwise.
                if (hasImage) {
                    holder.contentLayout()?.alpha = 0.4f
                } else {
                    holder.rlItem?.alpha = 0.4f
                }
            }
            // Sold-out rows hide both the counter and the spec button; INVISIBLE keeps their space
            // in the layout.
            if (item.sellout == true) {
                holder.addWidget?.visibility = View.INVISIBLE
                holder.layoutSelectStandards?.visibility = View.INVISIBLE
            } else {
                // The count badge shows only for counts above 0. A negative count shows empty
                // text, and a count above the maximum shows the max-number string; for example, 5
                // selected with a maximum of 3 shows that string.
                val priceView = holder.tipNumberView()
                priceView?.visibility = if ((item.selectCount ?: 0L) > 0L) View.VISIBLE else View.INVISIBLE
                val selectCount = item.selectCount ?: 0L
                val maxCount = item.maxPurchaseQuantity?.toLong() ?: 0L
                priceView?.text = when {
                    selectCount < 0L -> ""
                    selectCount > maxCount -> context.getString(R.string.product_choose_max_number, selectCount)
                    else -> selectCount.toString()
                }
                // Items with a style button show the spec selector in place of the counter.
                if (item.style?.button != null) {
                    holder.addWidget?.visibility = View.INVISIBLE
                    holder.layoutSelectStandards?.visibility = View.VISIBLE
                } else {
                    holder.addWidget?.visibility = View.VISIBLE
                    holder.layoutSelectStandards?.visibility = View.INVISIBLE
                }
            }
            if (item.isRecommend == true) {
                holder.rlItem?.setBackgroundResource(R.drawable.product_bg_recommend_product)
            } else {
                holder.rlItem?.setBackgroundResource(R.color.lib_transparent)
            }
            holder.rlItem?.setOnClickListener(this)
            holder.rlItem?.setTag(R.id.product_item_position, position)

            // Non-latest rows store a JSON ProductMenuTag in contentDescription holding category,
            // submenu, the next row's submenu (or this row's if the next is in another category)
            // and the submenu size. getRvHeight decodes it, and an encoding failure leaves it
            // null.
            if (item.latestInfo == null) {
                holder.itemView.contentDescription = getItem(position)?.let {
                    try {
                        var curCate = applyFormat(it.categoryName, false)
                        var curSubmenuName = applyFormat(it.submenuName, false)
                        val nextItem = getItem(position + 1)
                        var preSubcateCode: String? =
                            if (nextItem?.categoryName == curCate) {
                                nextItem?.submenuName
                            } else {
                                getItem(position)?.submenuName
                            }
                        var submenuSize = it.submenuSize
                        val menuTag = ProductMenuTag(curCate, curSubmenuName, preSubcateCode, submenuSize)
                        JsonUtil.encode(menuTag)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
            // The food image is always 130 by 97 ratio units; large cards fix the row and snack
            // image at 140, while other rows wrap their content.
            val params = holder.ivFood?.layoutParams
            when {
                hasImage -> {
                    holder.rlItem?.layoutParams?.height = ExtendUtil.getRatioHeight(140f)
                    holder.ivFoodSnack?.layoutParams?.height = ExtendUtil.getRatioHeight(140f)
                    holder.ivFoodSnack?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                    params?.width = ExtendUtil.getRatioHeight(130f)
                }
                else -> {
                    holder.rlItem?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    params?.width = ExtendUtil.getRatioHeight(130f)
                }
            }
            params?.height = ExtendUtil.getRatioHeight(97f)
            // With a style button, its text is set only when non-empty. An empty image URL uses
            // the default yellow background, a URL already in drawableMap reuses that drawable,
            // and any other URL is loaded by Glide.
            item.style?.button?.let {

                if (item.style?.button?.btnText?.isNotEmpty() == true) {
                    holder.tvStandard?.text = item.style?.button?.btnText
                    holder.tvStandard?.gravity = Gravity.CENTER
                }
                holder.tvStandard?.setTextColor(ColorUtil.parseColor(item.style?.button?.btnTextColor))
                if (item.style?.button?.btnImage?.isEmpty() == true) {
                    holder.tvStandard?.background = ContextCompat.getDrawable(context, R.drawable.lib_bg_btn_yellow_radio_100)
                } else if (drawableMap.containsKey(item.style?.button?.btnImage)) {
                    holder.tvStandard?.background = drawableMap[item.style?.button?.btnImage]
                } else {
                    // The background is set when the load finishes, after this bind has returned;
                    // onLoadCleared leaves the current background as it is.
                    Glide.with(context).load(item.style?.button?.btnImage).into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            holder.tvStandard?.background = resource
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
                }
            }


            // Large cards take colors from style, falling back to white for displayMode 1 and gray
            // otherwise. Other rows always use fixed colors.
            if (hasImage) {
                item.style?.let { style ->
                    holder.tvPrice?.setTextColor(ColorUtil.parseColor(style.priceColor, ContextCompat.getColor(context, if (style.displayMode == 1) R.color.lib_white else R.color.lib_gray_222)))
                    holder.tvSeparatePrice?.setTextColor(ColorUtil.parseColor(style.separatePriceColor, ContextCompat.getColor(context, if (style.displayMode == 1) R.color.lib_white else R.color.lib_gray_222)))
                    holder.tvSummary?.setTextColor(ColorUtil.parseColor(style.subTitleColor, ContextCompat.getColor(context, R.color.lib_black_737373)))
                    holder.tvName?.setTextColor(ColorUtil.parseColor(style.titleColor, ContextCompat.getColor(context, if (style.displayMode == 1) R.color.lib_white else R.color.lib_gray_222)))
                }
            } else {
                holder.tvPrice?.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
                holder.tvSeparatePrice?.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_BCBCBC))
                holder.tvSummary?.setTextColor(ContextCompat.getColor(context, R.color.lib_black_737373))
                holder.tvName?.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
            }
            if (item.mShowExclusiveTitle) {
                // updateData marks at most one row per exclusive category. That row swaps the text
                // header for the image header, whose empty listener consumes taps on it.
                holder.imageHeaderLayout?.visibility = View.VISIBLE
                holder.tvHeader?.visibility = View.GONE
                // 拦截点击
                holder.imageHeaderLayout?.setOnClickListener { }
            } else {
                holder.imageHeaderLayout?.visibility = View.GONE
            }
        } else if (holder is LatestOrderHolder) {
            item.latestInfo?.let { latestInfo ->

                holder.ivProduct?.setImageUrl(latestInfo.productImage)
                holder.ivTime?.setImageUrl(latestInfo.icon)
                holder.tvName?.text = latestInfo.productTitle
                holder.tvSubTitle?.text = latestInfo.orderTime
                // Tapping submit reports the whole row view and position to the item click
                // listener.
                holder.llSubmit?.setOnClickListener {
                    itemClickListener?.onItemClick(holder.itemView, position)
                }
            }
        } else if (holder is OftenOrderHolder) {
            bindOftenOrderHolder(item, holder)
        }
    }

    /**
     * The click handler hands the item to onProductAnotherOrder and then reports the click to
     * Sensors tracking.
     */
    fun bindOftenOrderHolder(item: ProductItem, holder: OftenOrderHolder) {
        item.latestInfo?.let { latestInfo ->
            holder.ivProduct?.setImageUrl(latestInfo.productImage ?: "")
            holder.tvName?.text = latestInfo.productTitle
            holder.tvSubmit?.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View?) {
                    productClickListener?.onProductAnotherOrder(view, item)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Any click turns off entry animations; nothing in this class sets the flag back to true.
        this.exposureEnabled = false
        // Views with no position tag skip both branches and are only tracked.
        val position = v?.getTag(R.id.product_item_position)
        if (position is Int) {
            when (v?.id) {
                // The spec button needs the row to be laid out so that its iv_food view can go to
                // onProductStandard; other tagged views, such as the row, go to the item click
                // listener.
                R.id.layout_select_standards -> {
                    if (ExtendUtil.isFastDoubleClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    val item = getItem(position)
                    if (item == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    if (recyclerView?.layoutManager is LinearLayoutManager) {
                        val itemView = (recyclerView?.layoutManager)?.findViewByPosition(position)
                        if (itemView == null) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                        val productImageView = itemView.findViewById<View>(R.id.iv_food)
                        productClickListener?.onProductStandard(v, productImageView, item)
                    }
                }
                else -> {
                    if (ExtendUtil.isFastDoubleClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    itemClickListener?.onItemClick(v, position) }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The footer layout is chosen when the holder is created. The store-entrance footer is used
     * when entrance text exists and the footer flag is off, and its text click reports the last
     * position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val view: View
            if (!storeEntranceInfo?.text.isNullOrEmpty() && !footerEnabled) {
                view = LayoutInflater.from(context).inflate(R.layout.product_list_item_store_footer, parent, false)
                val tvFooterText = view.findViewById<TextView?>(R.id.tv_footer_text)
                tvFooterText?.text = storeEntranceInfo?.text
                tvFooterText?.setOnClickListener {
                    itemClickListener?.onItemClick(it, getItemCount() - 1)
                }
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.product_list_item_footer, parent, false)
            }
            return FooterViewHolder(view)
        } else if (viewType == 2) {
            val view = LayoutInflater.from(context).inflate(R.layout.product_list_item_latest_one, parent, false)
            return LatestOrderHolder(view)
        } else if (viewType == 3) {
            val view = LayoutInflater.from(context).inflate(R.layout.product_list_item_latest_more, parent, false)
            return LatestOrderHolder(view)
        } else if (viewType == 4) {
            val view = LayoutInflater.from(context).inflate(R.layout.product_list_item_product_snack, parent, false)
            return ProductHolder(view)
        } else if (viewType == 5) {
            val view = LayoutInflater.from(context).inflate(R.layout.product_list_item_often_order, parent, false)
            return OftenOrderHolder(view)
        } else {
            // Type 0, like type 4, uses ProductHolder, but with the regular product layout.
            val view = LayoutInflater.from(context).inflate(R.layout.product_list_item_product, parent, false)
            return ProductHolder(view)
        }
    }

    /**
     * Every attached product holder is queued for exposure with the item and position stored at
     * bind time, whether or not it animates.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {

        if (holder !is ProductHolder) {
            super.onViewAttachedToWindow(holder)
            return
        }

        ExpItem<ProductItem>().apply {
            data = holder.productItem
            itemView = holder.itemView
            postion = holder.itemPosition
            exposureItems.add(this)
        }

        // Animation runs only when both flags are on and the row lies beyond the last animated
        // position, so scrolling downward animates each row once.
        if (animateEnabled && exposureEnabled && holder.layoutPosition > lastAnimatedPosition) {
            // Large cards start at scaleX 0 and scaleY 0.9 and play an animator whose delay grows
            // by 100 ms. The end listener resets both scales to 1.
            if (!TextUtils.isEmpty(holder.productItem?.productMidImage) && holder.rlItem != null) {
                holder.rlItem?.scaleX = 0.0f
                holder.rlItem?.scaleY = 0.9f
                val scleAnim = AnimatorInflater.loadAnimator(context, R.animator.product_item_anim_scale)
                scleAnim.setTarget(holder.rlItem)
                animDelay += 100
                scleAnim.startDelay = animDelay
                scleAnim.start()
                scleAnim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        holder.rlItem?.scaleX = 1f
                        holder.rlItem?.scaleY = 1f
                    }
                })
            } else {
                // Other rows play a view animation whose offset grows by 30 ms.
                val animation = AnimationUtils.loadAnimation(context, R.anim.product_item_anim)
                animDelay += 30
                animation.startOffset = animDelay
                animation.start()
                holder.itemView.animation = animation
            }
            lastAnimatedPosition = holder.layoutPosition
        }
        super.onViewAttachedToWindow(holder)
    }


    /**
     * Removes queued exposure entries matching both this holder's bound position and its item
     * view, so reused views do not get reported.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder !is ProductHolder) {
            super.onViewDetachedFromWindow(holder)
            return
        }
        val iterator = exposureItems.iterator()
        while (iterator.hasNext()) {
            val expItem = iterator.next()
            if (holder.itemPosition == expItem.postion && holder.itemView == expItem.itemView) {
                iterator.remove()
            }
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Looks up the sub-category list with the same first-line formatting that updateData used for
     * the key.
     */
    fun getCategoryList(categoryName: String?): List<CategoryItem>? {
        return categoryMap[applyFormat(categoryName, true)]
    }

    /**
     * Any scroll state other than idle turns off entry animations. Each scroll step checks every
     * queued entry, and entries reported as exposed are removed through the iterator, so each
     * attach reports at most once.
     */
    fun addExposureScrollListener(recyclerView: RecyclerView, listener: ProductExposureListener?) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    exposureEnabled = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val iterator: MutableIterator<ExpItem<ProductItem>> = exposureItems.iterator()
                while (iterator.hasNext()) {
                    val expItem: ExpItem<ProductItem> = iterator.next()
                    if (ExposureChecker.isExposed(expItem)) {
                        listener?.onProductExposure(expItem.data);
                        iterator.remove();
                    }
                }
            }
        })
    }

    fun getCurrentPosition(): Int {
        return currentPosition
    }

    /**
     * Matches the raw categoryName exactly, with no formatting, takes the first match, stores it
     * as currentPosition and returns getRvHeight's result.
     */
    fun selectCategory(type: String): Boolean {
        this.exposureEnabled = false
        for (i in 0 until getItemCount()) {
            val item = getItem(i)
            if (item?.categoryName != null && item.categoryName == type) {
                return getRvHeight(i.also { currentPosition = it })
            }
        }
        return false
    }


    /**
     * A null submenu name returns false. A row matches when its categoryName equals categoryCode
     * and its submenuName equals submenuName.
     */
    fun selectSubmenu(categoryCode: String?, submenuName: String?): Boolean {
        if (submenuName == null) return false
        for (i in 0 until getItemCount()) {
            val item = getItem(i)
            if (item?.categoryName.equals(categoryCode) && item != null) {
                if (item.submenuName != null && item.submenuName == submenuName) {
                    return getRvHeight(i.also { currentPosition = it })
                }
            }
        }
        return false
    }

    /**
     * Must be called before clicks or the scroll helpers do anything, since they all read this
     * RecyclerView's layout manager.
     */
    fun bindRecyclerView(recyclerView: RecyclerView, listener: OnItemClickListener) {
        this.recyclerView = recyclerView
        this.itemClickListener = listener
    }

    /**
     * A null newItems keeps the current rows, but the maps and orderType are still rebuilt and the
     * whole list refreshes.
     */
    fun updateData(newItems: ArrayList<ProductItem>?, orderType: Int, dayparts: ArrayList<DaypartItem?>?) {
        newItems?.let {
            productItems.clear()
            productItems.addAll(it)

        }
        // Both maps are cleared before refilling, so categories missing from the new dayparts lose
        // their chips and colors. When two dayparts format to the same key, the later one wins.
        daypartMap.clear()
        categoryMap.clear()
        dayparts?.let {
            for (item in dayparts) {
                item ?: continue
                var category = applyFormat(item.categoryName, true)
                daypartMap[category] = item
                // daypart 菜品分类
                item.categories?.let {
                    // Dayparts with a null or empty categories list get no categoryMap entry, so
                    // renderSubMenu hides the strip for them.
                    if (it.isNotEmpty()) {
                        val cateItems = arrayListOf<CategoryItem>()
                        for (subCategoryItem in item.categories!!) {
                            cateItems.add(subCategoryItem)
                        }
                        categoryMap[category] = cateItems
                    }
                }
                // (exclusiveCategory) 仅有一个展示主标题数据
                if (item.exclusiveCategory == true) {
                    // Only the first non-latest product carrying this exclusive category shows the
                    // title. If no product row matches, nothing is marked.
                    val productItem = productItems.firstOrNull {
                        item.categoryName == it.categoryName && it.latestInfo == null
                    }
                    productItem?.mShowExclusiveTitle = true
                }
            }
        }
        // Rows are replaced before the exclusive-title pass above, so that pass marks the new
        // items.
        this.orderType = orderType
        notifyDataSetChanged()
    }

    fun setStoreEntranceInfo(storeEntranceInfo: StoreEntranceInfo?) {
        this.storeEntranceInfo = storeEntranceInfo
    }

    /**
     * Returns the index of the first row with a matching productCode, or -1. An empty code returns
     * -1 without clearing flags, and with no match the flags are cleared but no refresh happens.
     */
    fun recommendProductCode(productCode: String?): Int? {
        if (TextUtils.isEmpty(productCode)) return -1
        for (i in 0 until getItemCount()) {
            val item = getItem(i)
            item?.isRecommend = false
        }
        for (i in 0 until getItemCount()) {
            val item = getItem(i)
            item?.isRecommend = false
            if (item != null && item.productCode == productCode) {
                item.isRecommend = true
                notifyDataSetChanged()
                return i
            }
        }
        return -1
    }

    /**
     * Returns null when the parent has no sub-category list, and -1 when no child matches.
     * Non-Chinese names also match after first-line formatting, so "Burgers\nX" and "Burgers"
     * would count as equal if filterLinefeed keeps only the first line.
     */
    fun findSubmenuIndex(parentCategory: String?, childCategory: String?): Int? {
        categoryMap[applyFormat(parentCategory, true)]?.let {
            for ((index, item) in it.withIndex()) {
                if (item?.categoryName.equals(childCategory)) return index
                if (!SwitchLanguageUtils.isChinese(context) && applyFormat(item?.categoryName, true) == applyFormat(childCategory, true)) return index
            }
            return -1
        }
        return null
    }

    /**
     * Returns true only when the target was below the visible range and was reached with
     * scrollToPosition. Every other case returns false, including targets at the top, above it, or
     * already visible.
     */
    fun getRvHeight(position: Int): Boolean {
        if (recyclerView?.layoutManager !is LinearLayoutManager) return false
        val layoutManager = recyclerView?.layoutManager as LinearLayoutManager
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        if (position <= firstVisiblePosition) {
            // When the target is the first visible row, its top is negative, and its
            // contentDescription decodes to a menu tag, the list scrolls by that top to align the
            // partly hidden row.
            if (position == firstVisiblePosition) {
                val itemView = layoutManager.getChildAt(0)
                val tagJson = itemView?.contentDescription.toString()
                var tag: ProductMenuTag? = null
                try {
                    tag = JsonUtil.decode(tagJson, ProductMenuTag::class.java)
                } catch (e: Exception) {
                    LogUtil.e("sub menu click error", e.message)
                }
                if (tag != null) {
                    val top = itemView?.getTop()
                    if (top != null && top < 0) {
                        recyclerView?.scrollBy(0, top)
                        return false
                    }
                }
            }
            // Targets above the first visible row, or those that fail the alignment check, jump
            // with scrollToPosition.
            layoutManager.scrollToPosition(position)
        } else if (position > lastVisiblePosition) {
            layoutManager.scrollToPosition(position)
            return true
        } else {
            // A target already visible scrolls by its child's top. For example, with first visible
            // 10 and target 13, child 3 with top 420 scrolls the list up 420 px.
            val childView = layoutManager.getChildAt(position - firstVisiblePosition)
            val top = childView?.getTop() ?: 0
            recyclerView?.scrollBy(0, top)
        }
        return false
    }

    /**
     * Builds the map key. Chinese always strips line feeds and spaces. Other languages pass
     * through filterLinefeed when onKeepFirstLine is true, or return the raw name, with null as
     * "".
     */
    fun applyFormat(categoryName: String?, onKeepFirstLine: Boolean): String {
        return if (SwitchLanguageUtils.isChinese(context)) {
            StringUtil.filterLinefeedAndSpace(categoryName)
        } else {
            if (onKeepFirstLine) {
                StringUtil.filterLinefeed(categoryName)
            } else {
                categoryName ?: ""
            }
        }
    }

    fun setAnimateEnabled(animateEnabled: Boolean) {
        this.animateEnabled = animateEnabled
    }

    /**
     * Renders without an explicit list, so the strip falls back to categoryMap.
     */
    fun renderSubMenu(categoryName: String?, llSubMenuList: LinearLayout?, type: String): Boolean {
        return renderSubMenu(categoryName, llSubMenuList, type, null)
    }

    fun renderSubMenu(categoryName: String?, llSubMenuList: LinearLayout?, type: String, categoryItems: ArrayList<CategoryItem>?): Boolean {

        // A null category or layout returns false and leaves the strip as it is.
        if (categoryName == null || llSubMenuList == null) return false

        // For "activity", the layout tag caches the last rendered category, so rendering the same
        // one again returns false without rebuilding.
        if (type == "activity") {
            if (categoryName == llSubMenuList?.tag) return false
            llSubMenuList?.tag = categoryName
        }
        llSubMenuList?.removeAllViews()
        val mLlType = llSubMenuList?.parent as? LinearLayout
        var categoryList: List<CategoryItem?>? = categoryItems
        if (categoryList == null)
            categoryList = categoryMap[applyFormat(categoryName, true)]
        val subCateItems: List<CategoryItem>
        val menuHeight: Int
        // An empty or missing list hides the strip. The parent height becomes 0 for "activity" and
        // 30dp for "adapter".
        if (categoryList == null || categoryList.isEmpty()) {
            llSubMenuList?.visibility = View.GONE
            menuHeight = if (type == "activity") 0 else subMenuHeight
        } else {
            llSubMenuList?.visibility = View.VISIBLE
            subCateItems = categoryList as List<CategoryItem>
            menuHeight = this.menuHeight
            // The running width is reset per type before chips are added, so every render starts
            // its width budget at 0.
            subMenuWidths[type] = 0
            // A zero width defers chip creation until after layout, then stores the strip's
            // measured width and uses it.
            if (contentWidth == 0) {
                llSubMenuList?.post {
                    contentWidth = llSubMenuList!!.getMeasuredWidth()
                    for ((index, item) in subCateItems.withIndex()) {
                        addSubMenuItem(llSubMenuList, item, index, categoryName, contentWidth, type)
                    }
                }
            } else {
                for ((index, item2) in subCateItems.withIndex()) {
                    addSubMenuItem(llSubMenuList, item2, index, categoryName, contentWidth, type)
                }
            }
            llSubMenuList?.postInvalidate()
        }
        // The strip's parent LinearLayout gets the chosen height; if the parent is not a
        // LinearLayout, nothing is resized.
        mLlType?.getLayoutParams()?.height = menuHeight
        // 重新测量父布局
        if (type == "activity") {
            // "activity" strips are remeasured at an exact height at once, so the parent's
            // measuredHeight, which sub-menu clicks report, is current.
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mLlType?.measuredWidth ?: 0, View.MeasureSpec.EXACTLY)
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(menuHeight, View.MeasureSpec.EXACTLY)
            mLlType?.measure(widthMeasureSpec, heightMeasureSpec)
        }
        return true
    }

    /**
     * Builds one sub-category chip. Exclusive categories use the dark brown text and the exclusive
     * background. The chip shows the name with line feeds and spaces removed, and its tag stores
     * the parent category.
     */
    fun addSubMenuItem(llSubMenuList: LinearLayout?, item: CategoryItem?, index: Int, categoryName: String?, contentWidth: Int, type: String) {
        val textView = TextView(context)
        textView.textSize = 12f
        when {
            item?.exclusiveCategory == true -> {
                textView.setTextColor(ContextCompat.getColor(context, R.color.lib_black_4D2C14))
                textView.background = ContextCompat.getDrawable(context, R.drawable.product_bg_type_switch_exclusive)
            }
            else -> {
                textView.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
                textView.background = ContextCompat.getDrawable(context, R.drawable.product_bg_type_switch)
            }
        }

        val horizontalPadding = ExtendUtil.dip2px(context, 15f)
        val verticalPadding = ExtendUtil.dip2px(context, 4f)
        val innerMargin = ExtendUtil.dip2px(context, 10f)
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        textView.isSelected = true
        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        //去除分类首行换行
        val subCateName = StringUtil.filterLinefeedAndSpace(item?.categoryName)
        textView.text = subCateName
        textView.tag = categoryName
        textView.setMaxLines(1)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.rightMargin = innerMargin
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        textView.layoutParams = layoutParams
        // A click turns off entry animations and reports the chip name together with the measured
        // height of the strip's parent.
        textView.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                exposureEnabled = false
                val measuredHeight = (llSubMenuList?.parent as LinearLayout).getMeasuredHeight()
                productListListener?.onSubMenuClick(v, subCateName, measuredHeight)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        textView.measure(0, 0)
        // The chip's unconstrained width plus its 10dp margin is added to the per-type running
        // total.
        var measuredWidth = textView.getMeasuredWidth() + innerMargin + (subMenuWidths[type] ?: 0)

        subMenuWidths[type] = measuredWidth
        // A chip is added only while the total stays below contentWidth, and the total never
        // shrinks. For example, with 900 available, chips of 300, 280 and 320 plus 30 margin give
        // totals 330, 640 and 990, so the third and all later chips are dropped.
        if (measuredWidth < contentWidth) {
            llSubMenuList?.addView(textView)
            // Only the first "activity" chip starts selected and bold; every "adapter" chip starts
            // unselected.
            if (type == "activity" && index == 0) {
                // 默认选中
                val text = textView.text.toString()
                textView.isSelected = true
                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                textView.isSelected = false
                textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
    }


    /**
     * Marks selected and bold only the chips whose text equals the given name; all others are
     * reset. Chip text is stored without line feeds or spaces, so the name must be in that form to
     * match.
     */
    fun updateSubMenuSelection(selectedCategoryName: String?, llSubMenuList: LinearLayout?) {
        if (llSubMenuList == null) return
        var i = 0
        val llSubMenuListChildCount = llSubMenuList.childCount
        while (i < llSubMenuListChildCount) {
            val tv = llSubMenuList.getChildAt(i) as? TextView
            val name = tv?.text
            if (tv != null && name != null && name == selectedCategoryName) {
                tv.isSelected = true
                tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                tv?.isSelected = false
                tv?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            i++
        }
    }

    /**
     * menuHeight receives the measured height of the sub-menu strip's parent at the moment of the
     * click.
     */
    interface ProductListListener {
        fun onSubMenuClick(view: View?, subCategoryName: String?, menuHeight: Int?)
    }

    /**
     * label_type 2 gives a 1px stroke on the background if it is a GradientDrawable; any other
     * type tints the background. Type 1 text is white, and any other type uses the tag color.
     */
    fun applyTagStyle(textView: TextView?, tag: ProductTag?, label_type: Int?, mcCafe: Boolean?) {
        if (textView == null || tag == null) return
        var tagStyleColor = 0
        // A missing or unparseable color leaves 0. Any color that parses to 0, such as fully
        // transparent #00000000, is also treated as missing, which falls back to McCafe brown or
        // red.
        try {
            val tagStyle = tag.color
            tagStyleColor = Color.parseColor(tagStyle)
        } catch (e: Exception) {
            LogUtil.e("ProductListAdapter", e.toString())
        }

        val defaultColor = ContextCompat.getColor(context, if (mcCafe == true) R.color.lib_brown_7C3002 else R.color.lib_red_DB0007)
        if (label_type == 2) {
            val tagBackground = textView.background as? GradientDrawable
            tagBackground?.setStroke(1, if (tagStyleColor != 0) tagStyleColor else defaultColor)
        } else {
            textView.setBackgroundTintList(ColorStateList.valueOf(if (tagStyleColor != 0) tagStyleColor else defaultColor))
        }
        if (label_type != 1) {
            textView.setTextColor(if (tagStyleColor == 0) defaultColor else tagStyleColor)
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.lib_white))
        }
    }

    /**
     * Serves both product layouts (types 0 and 4). Every lookup is nullable, and binding reaches
     * these views through safe calls.
     */
    inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * productItem and itemPosition are set during binding and read on attach and detach to
         * build and match exposure entries.
         */
        var productItem: ProductItem? = null          //商品信息
        var itemPosition: Int = 0                      //商品列表位置

        var stickHeader: View? = itemView.findViewById(R.id.stick_header)
        var tvHeader: TextView? = itemView.findViewById(R.id.tv_header)
        var llType: LinearLayout? = itemView.findViewById(R.id.ll_type)
        var rlItem: View? = itemView.findViewById(R.id.rl_item)

        var ivFood: McdImage? = itemView.findViewById(R.id.iv_food)
        var ivFoodTag: McdImage? = itemView.findViewById(R.id.iv_food_tag)
        var imgAnim: GifView? = itemView.findViewById(R.id.img_anim)

        var ivFoodSnack: McdImage? = itemView.findViewById(R.id.iv_food_snack)
        var tvName: TextView? = itemView.findViewById(R.id.tv_name)
        var tvSummary: TextView? = itemView.findViewById(R.id.tv_summary)
        var llLabel: LinearLayout? = itemView.findViewById(R.id.ll_label)

        var tvPrice: TextView? = itemView.findViewById(R.id.tv_price)
        var tvSeparatePrice: TextView? = itemView.findViewById(R.id.tv_separate_price)
        var addWidget: NumberView? = itemView.findViewById(R.id.addwidget)
        var layoutSelectStandards: View? = itemView.findViewById(R.id.layout_select_standards)
        var tvTipNumber: TextView? = itemView.findViewById(R.id.tv_tip_number)

        init {
            itemView.findViewById<View>(R.id.view_product_line)
        }

        /**
         * Looked up inside layoutSelectStandards, so it is null when that container is missing. It
         * is declared after that property so its initializer runs once the container is known.
         */
        var tvStandard: TextView? = layoutSelectStandards?.findViewById(R.id.tv_standard)

        var imageHeaderLayout: LinearLayout? = itemView.findViewById(R.id.image_header_layout)
        var rlContent: RelativeLayout? = itemView.findViewById(R.id.rl_content)

        fun labelLayout(): LinearLayout? {
            return llLabel
        }

        fun contentLayout(): RelativeLayout? {
            return rlContent
        }

        fun tipNumberView(): TextView? {
            return tvTipNumber
        }
    }

    /**
     * Holder for type 5 rows, whose submit text starts a repeat order through
     * onProductAnotherOrder.
     */
    inner class OftenOrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivProduct: McdImage? = itemView.findViewById(R.id.mcd_image_product)
        var tvName: TextView? = itemView.findViewById(R.id.tv_name)
        var tvSubmit: TextView? = itemView.findViewById(R.id.tv_submit)
    }

    /**
     * Shared by types 2 and 3. The tv_submit id is read as a LinearLayout here, but as a TextView
     * in OftenOrderHolder.
     */
    inner class LatestOrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivProduct: McdImage? = itemView.findViewById(R.id.mcd_image_product)
        var ivTime: McdImage? = itemView.findViewById(R.id.mcd_image_time)
        var tvName: TextView? = itemView.findViewById(R.id.tv_name)
        var tvSubTitle: TextView? = itemView.findViewById(R.id.tv_sub_title)
        var llSubmit: LinearLayout? = itemView.findViewById(R.id.tv_submit)
    }

    /**
     * imageView is the row's iv_food view, found through the layout manager. It is passed only for
     * rows that are currently laid out.
     */
    interface OnProductClickListener {
        fun onProductAddClick(view: View?, imageView: View?, productItem: ProductItem?)
        fun onProductRemoveClick(view: View?, imageView: View?, productItem: ProductItem?)
        fun onProductStandard(view: View?, imageView: View?, productItem: ProductItem?)
        fun onProductAnotherOrder(view: View?, productItem: ProductItem?)
    }

}
