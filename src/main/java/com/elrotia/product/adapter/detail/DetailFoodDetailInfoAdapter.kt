/*
 * Binds the products of one combo group into a RecyclerView grid, where one product can be marked
 * as chosen and each change is reported through FoodActionListener. updateCombo loads a
 * ComboComprise, sets the mode flags and the starting choice, and refreshes the whole list.
 * getItemCount and getItemViewType then decide whether a full-width expand/collapse footer follows
 * the first six products. The choice is kept in each ComboProduct's isDefault flag, and
 * selectedPositionTemp records the chosen row; that field is rewritten whenever a checked row is
 * bound. A row tap first captures the old item, then slides the shared selectedIcon view from the
 * old cell to the new one, flips isDefault on both items and calls the listener.
 */
package com.elrotia.product.adapter.detail

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.ui.view.TextViewWithLine
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.product.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.product.detail.bind.FoodDetailInfoStartListener
import app.product.detail.bind.FoodDetailInfoStopListener
import com.facebook.drawee.drawable.ScalingUtils
import java.math.BigDecimal

/**
 * layoutType 0 is a plain list: prices and check boxes are hidden, row taps are ignored and no
 * footer is added. Only 1 draws the checked state, while any non-zero value shows prices and
 * allows the footer. selectedIcon is a separate view that animateSelection moves over the grid,
 * and animateSelection uses layoutManager to find the on-screen cell of the previous choice.
 */
class DetailFoodDetailInfoAdapter(val context: Context, var layoutType: Int?,
                                  /*商品组合ID*/
                                  var comboId: Int?,
                                  var selectedIcon: View?,
                                  /*布局管理器*/
                                  var layoutManager: GridLayoutManager?,
                                  /*事件回调*/
                                  private val listener: FoodActionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * Backing list; getItem and getItemCount treat null as empty.
     */
    var comboProducts: ArrayList<ComboProduct>? = null
    /**
     * Set as a side effect of getItemCount; getItemViewType reads it to place the footer.
     */
    var hasMoreFooter = false
    /**
     * Footer state: when false, six products and the footer are shown; when true, every product
     * and the footer are shown. The footer click toggles it, and setExpanded sets it.
     */
    private var isMoreExpand = false
    /**
     * While true, onClick ignores row taps; both selection paths clear it after calling the
     * listener.
     */
    var clickLock = false
    /**
     * Index of the chosen row, or -1 for none. updateCombo sets it, and onBindViewHolder sets it
     * again whenever it binds a checked row, so it can lag one layout pass behind setDefaultItem.
     */
    var selectedPositionTemp: Int? = -1
    var isComprise = false
    var isRequiredComprise = false
    var isSuggestComprise = false
    var isDepositComprise = false
    /**
     * True in required, suggestion or deposit mode. In that mode a tap on the current row toggles
     * it off and on instead of being ignored.
     */
    var isClickOnDepositBg = false
    var comboComprise: ComboComprise? = null

    /**
     * Does nothing when comboComprise is null. The mode flags are set even when the product list
     * is null, but the list, the default position and the display are replaced only when a list is
     * present.
     */
    fun updateCombo(isComprise: Boolean, comboProductKind: String?, comboId: Int?, comboComprise: ComboComprise?) {
        if (comboComprise == null) {
            return
        }
        this.isComprise = isComprise
        this.isRequiredComprise = comboComprise.isComplimentaryProduct
        this.isSuggestComprise = comboProductKind == "spcSuggestion"
        this.isDepositComprise = comboProductKind == "spcADeposit"
        this.isClickOnDepositBg = isRequiredComprise || isSuggestComprise || isDepositComprise
        // isChoices picks the layout mode, so the same adapter switches between list and choice
        // display for each group.
        this.layoutType = comboComprise.isChoices
        this.comboId = comboId
        this.comboComprise = comboComprise

        comboComprise.comboProductsMap
        val newProductList = comboComprise.comboProducts
        if (newProductList != null) {
            this.comboProducts = newProductList
            // 默认选中第几项
            var defPos = -1 // default
            if (comboProducts != null) {
                for (i in 0 until comboProducts!!.size) {
                    val item: ComboProduct? = comboProducts!![i]
                    if (item != null && item.isDefault != null && item.isDefault == 1) {
                        defPos = i
                        break
                    }
                }
            }
            selectedPositionTemp = defPos
            // The floating highlight is hidden because its old position belonged to the previous
            // list.
            selectedIcon?.visibility = View.GONE
            notifyDataSetChanged()
        }
    }

    fun getItem(index: Int): ComboProduct? {
        // Bounds-checked, so -1 or the footer position return null instead of throwing; callers
        // rely on this to mean "no selection".
        return if (index in 0 until (comboProducts?.size ?: 0)) comboProducts!![index] else null
    }

    override fun getItemCount(): Int {
        val listCount = comboProducts?.size ?: 0
        // Example in choice mode: 9 products give 7 rows when collapsed (six products plus the
        // footer at index 6) and 10 when expanded; 5 products give 5 rows with no footer.
        return if (layoutType == 0) {
            hasMoreFooter = false
            listCount
        } else {
            // 超过6项时做特殊处理
            hasMoreFooter = listCount > 6
            when {
                !isMoreExpand -> { // 折叠
                    if (listCount > 6) 7 else listCount
                }
                listCount > 6 -> { // 展开
                    listCount + 1
                }
                else -> {
                    listCount
                }
            }
        }
    }

    /**
     * The footer is only ever the last position, and only when hasMoreFooter is set.
     */
    override fun getItemViewType(position: Int): Int {
        var type = TYPE_FOOD_INFO
        if (this.hasMoreFooter && position == itemCount-1) {
            type = TYPE_FOOD_FOOTER
        }
        return type
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.layoutManager?.let { btmLayout ->
            if (btmLayout is GridLayoutManager) {
                // The footer spans the whole row and each product takes one span. For example,
                // with 3 spans a collapsed list shows two full rows of products, then the footer.
                btmLayout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val type = getItemViewType(position)
                        val spanCount = btmLayout.spanCount
                        val spanSize = if (TYPE_FOOD_FOOTER == type) spanCount else 1
                        return spanSize
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MoreFooterViewHolder -> {
                // The label switches between the collapse string and the more string according to
                // isMoreExpand; the position tag lets onClick accept the tap.
                holder.moreText?.text = if (isMoreExpand) context.getString(R.string.product_pack_up) else context.getString(R.string.product_more)
                holder.moreRoot?.setOnClickListener(this)
                holder.moreRoot?.setTag(R.id.product_item_position, position)
            }

            else -> {

                // 商品信息
                val comboProduct = getItem(position) ?: return

                if (holder is FoodInfoViewHolder) {
                    // 图片
                    val imagePre = holder.productImage?.tag
                    val imageNew: String = comboProduct.image ?: ""
                    // The URL is kept as the image view's tag, so a rebind with the same image, as
                    // after notifyItemChanged, does not reload it. A null image is stored as an
                    // empty string.
                    if (imagePre != imageNew) {
                        // Required and deposit groups scale their pictures to fit the view's
                        // height.
                        if (this.isRequiredComprise || this.isDepositComprise) {
                            holder.productImage?.setImageUrl(imageNew)
                            holder.productImage?.hierarchy?.apply {
                                setActualImageScaleType(ScalingUtils.ScaleType.FIT_Y)
                            }
                        } else {
                            holder.productImage?.setImageUrl(imageNew)
                        }
                        holder.productImage?.tag = imageNew
                    }

                    // 角标
                    if ((comboProduct.tags?.size ?: 0) > 0) {
                        // Only the first tag's image is shown as the corner badge.
                        holder.labelImage?.setImageUrlAdjustLayout(comboProduct.tags?.get(0)?.image ?: "", true)
                        holder.labelImage?.visibility = View.VISIBLE
                    } else {
                        holder.labelImage?.visibility = View.GONE
                    }

                    // 名称、价格
                    holder.nameText?.text = comboProduct.name ?: ""
                    if (layoutType != 0) {
                        holder.priceText?.visibility = View.VISIBLE
                        holder.originPriceText?.visibility = View.VISIBLE
                        // The shown price is (diffPrice + extraPrice) × 100, with a plus or minus
                        // string in front, and missing parts count as zero. A negative sum is
                        // flipped so the number is never negative: a sum of -0.30 becomes -30.00,
                        // so the minus string and 30.00 are shown.
                        val priceDiffReal = comboProduct.diffPrice ?: BigDecimal.ZERO
                        val priceExtraReal = comboProduct.extraPrice ?: BigDecimal.ZERO
                        var total = (priceDiffReal + priceExtraReal) * BigDecimal(100)
                        var sign = context.getString(R.string.product_price_plus)
                        if ((BigDecimal.ZERO).compareTo(total) > 0) {
                            sign = context.getString(R.string.product_price_reduce)
                            total = BigDecimal(-1) * total
                        }
                        val builderPrice = SpannableStringBuilder()
                        builderPrice.append(sign).append(" ").append(total.toString())
                        // The sign is appended first, so indexOf finds it at 0. It is drawn at
                        // 12dp, while the rest keeps the view's text size.
                        val signIndex = builderPrice.indexOf(sign, ignoreCase = false)
                        builderPrice.setSpan(AbsoluteSizeSpan(12, true), signIndex, signIndex + sign.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        holder.priceText?.text = builderPrice

                        // 原价
                        val originPriceObj = holder.originPriceText
                        val originPrice = comboProduct.separatePriceText
                        originPriceObj?.setTextColor(ContextCompat.getColor(context, R.color.cop_color_999999))
                        // The original price is grey with a 1dp line through it. Without
                        // separatePriceText the view is emptied but stays visible.
                        originPriceObj?.showLine(ContextCompat.getColor(context, R.color.cop_color_999999), BannerUtils.dp2px(1f).toInt())
                        if (originPrice != null && originPrice.isNotEmpty()) {
                            originPriceObj?.text = context.getString(R.string.product_price_with_number, originPrice)
                        } else {
                            originPriceObj?.text = ""
                        }
                    } else {
                        holder.priceText?.visibility = View.GONE
                        holder.originPriceText?.visibility = View.GONE
                    }

                    // 自定义按钮
                    if (comboProduct.hasCustomization != null && comboProduct.hasCustomization == 1) {
                        if (comboProduct.isDefault != null && comboProduct.isDefault == 1) {
                            holder.customizeText?.visibility = View.VISIBLE
                        } else {
                            // 使之空间占用
                            holder.customizeText?.visibility = View.INVISIBLE
                        }
                    } else {
                        holder.customizeText?.visibility = View.GONE
                    }
                    // The listener and position tag are set even when the button is hidden.
                    holder.customizeText?.setOnClickListener(this)
                    holder.customizeText?.setTag(R.id.product_item_position, position)

                    // 根布局
                    holder.rootView?.setOnClickListener(this)
                    holder.rootView?.setTag(R.id.product_item_position, position)
                    // The holder goes in the plain tag so onClick can reach its views to run the
                    // animation.
                    holder.rootView?.setTag(holder)

                    // 售罄
                    if (comboProduct.sellout == true) {
                        holder.rootView?.alpha = 0.5f
                        holder.rootView?.isEnabled = false
                        holder.soldOutIcon?.visibility = View.VISIBLE
                        holder.selectIcon?.visibility = View.GONE
                        holder.soldOutIcon?.setImageResource(if (SwitchLanguageUtils.isChinese(holder.rootView?.context)) R.drawable.lib_prd_sellout else R.drawable.lib_prd_sellout_en)
                        holder.customizeText?.visibility = View.GONE
                    } else {
                        holder.rootView?.alpha = 1f
                        holder.rootView?.isEnabled = true
                        holder.soldOutIcon?.visibility = View.GONE
                        // Binding a checked row in layoutType 1 records it in
                        // selectedPositionTemp; this is how a change made in setDefaultItem
                        // reaches that field. If several rows are checked, the last one bound
                        // wins.
                        if (comboProduct.isDefault == 1 && layoutType == 1) {
                            holder.selectIcon?.setImageResource(R.drawable.lib_icon_checkbox_checked)
                            if (isDepositComprise) {
                                holder.selectBg?.setBackgroundResource(R.drawable.product_select_bg_eeeeee_corner)
                            } else {
                                holder.selectBg?.setBackgroundResource(R.drawable.product_select_bg_gray_corner)
                            }

                            holder.nameText?.typeface = Typeface.DEFAULT_BOLD
                            selectedPositionTemp = position
                        } else {
                            holder.selectIcon?.setImageResource(R.drawable.lib_icon_checkbox_unchecked_black)
                            holder.selectBg?.setBackgroundColor(ContextCompat.getColor(context, R.color.lib_transparent))
                            holder.nameText?.typeface = Typeface.DEFAULT
                        }
                        // The check box is hidden in list mode and shown in every other mode.
                        holder.selectIcon?.visibility = if (layoutType == 0) View.GONE else View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Every return path calls trackViewOnClick exactly once, so any new early return should do the
     * same.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // The position comes from the tag set in onBindViewHolder. Taps on views without an Int
        // tag are only tracked.
        val posGet = v?.getTag(R.id.product_item_position)
        if (v != null && posGet is Int) {
            when (v.id) {
                // 查看自定义规格
                R.id.tv_to_customize -> {
                    listener?.onCustomizedClick(this.comboId, posGet, getItem(posGet))
                }

                // 商品点击
                R.id.item_root_view -> {
                    if (clickLock) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }

                    // 返回
                    // 列表不可以点击
                    if (layoutType == 0 || posGet == selectedPositionTemp && !isClickOnDepositBg) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }

                    // 必选且不可取消时的限定
                    if (comboComprise?.required == true && isRequiredComprise && selectedPositionTemp == posGet) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }

                    // 老数据
                    val oldData = getItem(selectedPositionTemp ?: -1)

                    // 动画选中
                    if (!this.isComprise) {
                        if (v.tag is FoodInfoViewHolder) {
                            val oldViewHolder = v.tag as FoodInfoViewHolder
                            animateSelection(oldViewHolder.rootView)
                        }
                        // 选中的数据
                        setDefaultItem(posGet)
                    }

                    // 事件回调
                    listener?.onFoodItemClick(comboId, getItem(posGet), v, oldData)
                    clickLock = false
                }

                // footer
                R.id.rl_list_more -> {
                    // notifyDataSetChanged is needed because the item count changes between 7 and
                    // the full count plus one.
                    isMoreExpand = !isMoreExpand
                    val hasMoreOpen = isMoreExpand
                    listener?.onFoodMoreClick(comboId, hasMoreOpen)
                    // 刷新
                    notifyDataSetChanged()
                }
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Only the footer type gets the more layout; every other type is a product cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_FOOD_FOOTER) {
            val view = LayoutInflater.from(context).inflate(R.layout.product_list_item_more, parent, false)
            MoreFooterViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.product_list_item_food_detail_info, parent, false)
            FoodInfoViewHolder(view)
        }
    }

    // 是否展开
    fun setExpanded(expanded: Boolean) {
        // Only stores the flag; the caller must refresh the list for the item count to change.
        this.isMoreExpand = expanded
    }

    // 商品点击处理
    fun selectFoodItem(position: Int?, view: View?) {
        // Follows the row-tap path without the clickLock, list-mode and required checks: animate
        // from the old cell, move the flag, then report both items. Null or negative positions are
        // ignored.
        val posGet = position ?: -1
        if (posGet < 0) return
        // 老数据
        val oldData = getItem(selectedPositionTemp ?: -1)
        // 动画选中
        animateSelection(view)

        // 选中的数据
        setDefaultItem(posGet)
        // 事件回调
        listener?.onFoodItemClick(comboId, getItem(posGet), view, oldData)
        clickLock = false
    }

    // 修改选中项
    fun setDefaultItem(position: Int) {
        // Negative or out-of-range positions change nothing.
        if (position >= 0) {
            // 商品数量判定
            if (position >= (comboProducts?.size ?: 0)) {
                return
            }

            // 是否可点击（是否取消）
            if (isClickOnDepositBg && selectedPositionTemp != null && selectedPositionTemp == position) {
                val item = getItem(position)
                if (item != null) {
                    val isChecked = item.isDefault != 0
                    item.isDefault = if (isChecked) 0 else 1
                    // 刷新当前按钮
                    notifyItemChanged(position)
                }
                return
            }

            val oldItemData = getItem(selectedPositionTemp ?: -1)
            // Outside those modes, moving the choice needs an existing one; with none, the tap
            // changes nothing. Inside those modes a new row can be chosen with no previous choice.
            if (!isClickOnDepositBg && oldItemData == null) {
                return
            }
            if (oldItemData != null) {
                oldItemData.isDefault = 0
                // 刷新之前选中的item
                notifyItemChanged(selectedPositionTemp ?: -1)
            }

            // 当前选中的数据
            val currentItem = getItem(position)
            // selectedPositionTemp is not written here; it is updated when the rebound row reaches
            // the checked branch of onBindViewHolder.
            if (currentItem != null) {
                currentItem.isDefault = 1
                notifyItemChanged(position)
            }
        }
    }

    // 选中效果
    fun animateSelection(view: View?) : Boolean {
        // Returns false and skips the animation when a view is missing, or when the previous
        // choice has no cell on screen, for example because it scrolled away or
        // selectedPositionTemp is -1.
        if (view == null || selectedIcon == null || layoutManager == null) return false

        // 执行动画
        val preView = layoutManager?.findViewByPosition(selectedPositionTemp ?: -1) ?: return false
        val startView = preView.findViewById<View>(R.id.rl_select_bg) ?: return false
        val endView = view.findViewById<View>(R.id.rl_select_bg) ?: return false

        if (isDepositComprise) {
            selectedIcon?.setBackgroundResource(R.drawable.product_select_bg_eeeeee_corner)
        } else {
            selectedIcon?.setBackgroundResource(R.drawable.product_select_bg_gray_corner)
        }

        // Over 150 ms, selectedIcon slides and resizes from the old cell's rl_select_bg to the new
        // one's. X adds the inner view's offset to the cell's left edge, while Y uses only the
        // cell tops. The start and stop listeners receive this adapter, and the start listener
        // also receives the start view.
        var animator = ViewAnimator.animate(selectedIcon).translationX(preView.left.toFloat() + startView.left, view.left.toFloat() + endView.left).translationY(preView.top.toFloat(), view.top.toFloat())
            .width(startView.width.toFloat(), endView.width.toFloat()).height(startView.height.toFloat(), endView.height.toFloat())
            .onStart(FoodDetailInfoStartListener(this, startView)).onStop(FoodDetailInfoStopListener(this))
        animator.duration(150)
        animator.start()
        return true
    }

    /**
     * Holds the cell's views. Each may be null if the layout lacks that id, so every use is
     * null-safe.
     */
    inner class FoodInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rootView: View? = itemView.findViewById(R.id.item_root_view)
        var selectBg: View? = itemView.findViewById(R.id.rl_select_bg)
        var productImage: McdImage? = itemView.findViewById(R.id.mcd_image_product)
        var nameText: TextView? = itemView.findViewById(R.id.tv_product_name)
        var priceText: TextView? = itemView.findViewById(R.id.tv_product_price)
        var originPriceText: TextViewWithLine? = itemView.findViewById(R.id.tv_product_price_origin)
        var customizeText: TextView? = itemView.findViewById(R.id.tv_to_customize)
        var selectIcon: ImageView? = itemView.findViewById(R.id.iv_select)
        var soldOutIcon: ImageView? = itemView.findViewById(R.id.iv_soldout)
        var labelImage: McdImage? = itemView.findViewById(R.id.iv_label)
    }

    inner class MoreFooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var moreRoot: View? = itemView.findViewById(R.id.rl_list_more)
        var moreText: TextView? = itemView.findViewById(R.id.tv_more)
    }

    /**
     * Every callback carries comboId so one listener can serve several groups. onFoodItemClick
     * receives the new item and the previous one, and either may be null.
     */
    interface FoodActionListener {
        // 更多点击
        fun onFoodMoreClick(
            comboId: Int?,
            isHasMoreOpen: Boolean
        )

        // 自定义按钮点击
        fun onCustomizedClick(
            comboId: Int?,
            position: Int?,
            comboProduct: ComboProduct?
        )

        // 商品选中
        fun onFoodItemClick(
            comboId: Int?,
            newDataComboProduct: ComboProduct?,
            view: View?,
            oldDataComboProduct: ComboProduct?
        )
    }

    /**
     * Adds a deposit-info callback that takes a URL.
     */
    interface FoodDepositListener : FoodActionListener {
        fun onDepositInfoClick(url: String?)
    }

    companion object {
        /**
         * View type values; the footer type also makes its cell span the full grid row.
         */
        private const val TYPE_FOOD_INFO = 0
        private const val TYPE_FOOD_FOOTER = 1
    }

}
