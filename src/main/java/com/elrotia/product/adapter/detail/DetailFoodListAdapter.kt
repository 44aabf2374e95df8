/*
 * Shows the products of one combo group in a RecyclerView. In grouped mode each row is a product
 * code. When roundType is 1 the adapter switches to a flat list of every product. bindCombo copies
 * the ComboComprise's map, code list and limits into fields, picks the default single-choice row,
 * builds the flat list and recounts quantities before refreshing. onBindViewHolder renders each
 * row in one of three modes: flat, single choice, or multi-select with a NumberView stepper, where
 * totalQuantity against maxQuantity decides what can still be added. Row clicks, stepper taps and
 * handleItemAdd change quantities or the selection and report to FoodListListener, and
 * recalculateQuantity runs after each change so the totals follow the map. With more than six
 * groups the list starts collapsed to six rows plus a footer that toggles expanded.
 */
package com.elrotia.product.adapter.detail

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.CustomizationsGroup
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.ui.view.TextViewWithLine
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.product.R
import com.elrotia.product.model.ComboItemInput
import com.elrotia.product.widget.NumberView
import java.math.BigDecimal
import java.util.ArrayList

/**
 * animView is an overlay that animateSelection moves between rows, and it stays hidden otherwise.
 * layoutManager is used to find rows for that animation and to fetch the row view passed to
 * addProduct. The adapter is itself the click listener for rows, customize buttons and the footer,
 * and onClick tells them apart by view id.
 */
class DetailFoodListAdapter(private val context: Context, private var animView: View?, private var parentPosition: Int?, private var layoutManager: GridLayoutManager?, private val listener: FoodListListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * True when the group allows exactly one pick. bindCombo copies it from
     * ComboComprise.isSingleChoice.
     */
    private var singleChoice = false
    private var expanded = false
    /**
     * getItemCount sets this and getItemViewType reads it. getItemViewType calls itemCount first,
     * so the flag always matches the count just computed.
     */
    private var hasMoreFooter = false
    /**
     * Copy of isIncludeRound, or 0 when that is null. The value 1 switches the adapter to
     * flatProducts with no footer, no stepper and no price block.
     */
    private var roundType = 0
    private var maxQuantity = 0
    /**
     * Sum of every product quantity in comboProductsMap. Only recalculateQuantity writes it, and
     * binding compares it with maxQuantity.
     */
    private var totalQuantity = 0
    /**
     * Only ever set to false. The single choice row click requires it to be false.
     */
    private var pendingClick = false
    /**
     * Ordered group codes. In grouped mode, position n shows the group whose code is codeList[n].
     */
    private var codeList : ArrayList<String>? = null
    private var comboProductsMap: HashMap<String, ArrayList<ComboProduct>>? = null
    private var comboProducts: ArrayList<ComboProduct>? = null
    /**
     * Every product of every map value, concatenated in map iteration order. It is built in
     * bindCombo only when roundType is 1.
     */
    private var flatProducts: ArrayList<ComboProduct>? = null
    /**
     * Adapter position of the selected row in single choice mode, or -1 when there is none. It is
     * set in bindCombo and again whenever a row whose product has isDefault 1 is bound.
     */
    private var literal_selectedPosition: Int? = -1
    /**
     * Picks the branch in bindPrice. Values 1 and 2 have their own branches, and every other
     * value, including the default 3, takes the diff price branch.
     */
    private var literal_priceStyle: Int? = 3
    private var comboComprise: ComboComprise? = null


    /**
     * Sums quantity over every list in the map, counting a null product or quantity as 0. For
     * example, {A: [1, 1], B: [0]} gives 2. When the map is null the total stays 0 and the
     * ComboComprise is left untouched.
     */
    fun recalculateQuantity() {
        this.totalQuantity = 0
        val map = this.comboProductsMap ?: return
        var iCount = 0
        for (key in map.keys) {
            val comboList = map[key] ?: continue
            for (product in comboList) {
                iCount += product?.quantity ?: 0
            }
        }
        this.totalQuantity = iCount
        // In flat mode the combo's max, min and quantity are all pinned to the sum. In every mode
        // selectCouponNum is overwritten with it, replacing any increment or decrement made just
        // before.
        if (this.roundType == 1) {
            this.comboComprise?.maxQuantity = iCount
            this.comboComprise?.minQuantity = iCount
            this.comboComprise?.quantity = iCount
        }
        this.comboComprise?.selectCouponNum = iCount
    }

    fun setPriceStyle(priceStyle: Int) {
        this.literal_priceStyle = priceStyle
    }

    /**
     * Returns null for any position outside codeList, including the -1 that callers pass for a
     * null stepper position.
     */
    fun getItem(position: Int): String? {
        return if (position in 0 until (codeList?.size ?: 0)) {
            codeList?.get(position)
        } else null
    }

    /**
     * Flat mode counts every product. Otherwise, with 9 groups the collapsed list has 7 rows (six
     * groups plus the footer) and the expanded list has 10 (nine plus the footer). With 4 groups
     * both states give 4 and there is no footer.
     */
    override fun getItemCount(): Int {
        if (this.roundType == 1) {
            this.hasMoreFooter = false
            return flatProducts?.size ?: 0
        }
        val rawCount = this.comboProductsMap?.size ?: 0
        this.hasMoreFooter = rawCount > 6

        return when {
            !this.expanded -> if (rawCount > 6) 7 else rawCount
            rawCount > 6 -> rawCount + 1
            else -> rawCount
        }
    }

    /**
     * Type 1 is the footer, which can only be the last position and only exists when there are
     * more than six groups.
     */
    override fun getItemViewType(position: Int): Int {
        return if (this.hasMoreFooter && position == itemCount - 1) 1 else 0
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // In a grid, the footer spans the whole row while each product takes one cell.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (1 == getItemViewType(position)) layoutManager.spanCount else 1
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The footer shows one of two strings depending on expanded. Its click reaches onClick
        // through the footer's view id.
        if (holder is MoreFooterViewHolder) {
            holder.moreText?.text = context.getString(if (this.expanded) R.string.product_pack_up else R.string.product_more)
            holder.rootView?.setOnClickListener(this)
            holder.rootView?.setTag(R.id.product_item_position, position)
            return
        }
        val foodHolder = holder as? FoodInfoViewHolder ?: return

        var comboList: ArrayList<ComboProduct>? = null
        val product: ComboProduct?

        if (this.roundType == 1) {
            // Flat mode indexes flatProducts directly. Grouped mode shows the first product of the
            // group at this position and keeps the whole group in comboList for the multi-select
            // sums.
            product = this.flatProducts?.get(position)
        } else {
            val code = getItem(position) ?: return
            comboList = getProductsByCode(code)
            if (comboList == null || comboList.size == 0) return
            product = comboList[0] ?: return
        }
        if (product == null) return

        // 图片加载
        val currentTag = foodHolder.productImage?.tag
        // The image URL is kept in the view tag, so rebinding the same URL does not reload the
        // image. A missing URL counts as an empty string on both sides of the check.
        if (currentTag == null || currentTag != (product.image ?: "")) {
            foodHolder.productImage?.setImageUrl(product.image ?: "")
            foodHolder.productImage?.tag = product.image ?: ""
        }

        // 标签图
        if ((product.tags?.size ?: 0) > 0) {
            // Only the first tag's image is shown.
            foodHolder.labelImage?.setImageUrlAdjustLayout(product.tags?.get(0)?.image ?: "", true)
            foodHolder.labelImage?.visibility = View.VISIBLE
        } else {
            foodHolder.labelImage?.visibility = View.GONE
        }

        // 名称
        foodHolder.nameView?.text = product.name ?: ""

        // 售罄状态
        if (product.sellout == true) {
            // Sold out rows are dimmed and disabled and show only the price. The stepper is
            // INVISIBLE, so it still holds its space. The early return skips the click listeners
            // and tags set at the end of this method.
            foodHolder.rootView?.alpha = 0.5f
            foodHolder.rootView?.isEnabled = false
            foodHolder.soldOutIcon?.visibility = View.VISIBLE

            val soldOutRes = if (SwitchLanguageUtils.isChinese(foodHolder.rootView?.context)) R.drawable.lib_prd_sellout else R.drawable.lib_prd_sellout_en
            foodHolder.soldOutIcon?.setImageResource(soldOutRes)

            foodHolder.numberView?.visibility = View.INVISIBLE
            foodHolder.priceInfoLayout?.visibility = View.VISIBLE
            foodHolder.customizeView?.visibility = View.GONE
            foodHolder.selectIcon?.visibility = View.GONE

            alignContent(foodHolder, true)
            bindPrice(foodHolder, product)
            return
        }

        // 正常显示状态
        foodHolder.rootView?.alpha = 1.0f
        foodHolder.rootView?.isEnabled = true
        foodHolder.soldOutIcon?.visibility = View.GONE

        // The centered single-column layout is used only for single choice outside flat mode. The
        // sold out branch above always uses it.
        val useSingleLayout = (this.roundType != 1) && this.singleChoice
        alignContent(foodHolder, useSingleLayout)

        val priceLp = foodHolder.priceView?.layoutParams as? RelativeLayout.LayoutParams
        val numberLp = foodHolder.numberView?.layoutParams as? RelativeLayout.LayoutParams

        if (this.roundType == 1) {
            foodHolder.numberView?.visibility = View.GONE
            foodHolder.priceInfoLayout?.visibility = View.GONE
        } else if (this.singleChoice) {

            // 适用于组合（roundType != 1）+ 单选模式
            foodHolder.numberView?.visibility = View.INVISIBLE

            foodHolder.priceInfoLayout?.visibility = View.VISIBLE
            applyPriceLayout(foodHolder, this.literal_priceStyle, product, true)
            bindPrice(foodHolder, product)
            priceLp?.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            priceLp?.addRule(RelativeLayout.CENTER_HORIZONTAL)
            if (product.isDefault != 1) {
                // 未选中

                foodHolder.selectIcon?.setImageResource(R.drawable.lib_icon_checkbox_unchecked_black)
                foodHolder.selectBg?.setBackgroundColor(ContextCompat.getColor(context, R.color.lib_transparent))
                foodHolder.nameView?.typeface = Typeface.DEFAULT
            } else {
                // 选中

                foodHolder.selectIcon?.setImageResource(R.drawable.lib_icon_checkbox_checked)
                foodHolder.selectBg?.setBackgroundResource(R.drawable.product_select_bg_gray_corner)
                foodHolder.nameView?.typeface = Typeface.DEFAULT_BOLD
                literal_selectedPosition = position
            }
        }

        // Outside multi-select, the customize button appears only for a product with
        // hasCustomization 1 that already has a quantity above 0. The multi-select block below
        // replaces that test with the group total.
        val hasCustomization = product.hasCustomization
        if (hasCustomization == null || hasCustomization != 1) {
            foodHolder.customizeView?.visibility = View.GONE
        } else {
            if ((product.quantity ?: 0) > 0) {
                // quantity>0 且 hasCustomization==1，才显示
                foodHolder.customizeView?.visibility = View.VISIBLE
            } else {
                foodHolder.customizeView?.visibility = View.GONE
            }
        }

        // 组合（不是直接/择一），多选
        if (this.roundType != 1 && !this.singleChoice) {
            // Multi-select starts with the price on the left and the stepper on the right.
            priceLp?.removeRule(RelativeLayout.CENTER_HORIZONTAL)
            priceLp?.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            numberLp?.removeRule(RelativeLayout.CENTER_HORIZONTAL)
            numberLp?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)


            // When the combo is full, for example maxQuantity 3 and totalQuantity 3, the stepper
            // is hidden and the price centered. If this group already holds items, the block
            // further down shows the stepper again.
            if (totalQuantity < this.maxQuantity) {
                // 还可以继续选

                foodHolder.numberView?.visibility = View.VISIBLE
            } else {
                // 选满 了

                foodHolder.numberView?.visibility = View.INVISIBLE
                priceLp?.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                priceLp?.addRule(RelativeLayout.CENTER_HORIZONTAL)
            }

            // 计算同组合中已选数量
            var sumQuantity = 0L
            comboList?.forEach { currentCustomizedProduct ->
                sumQuantity += currentCustomizedProduct?.quantity ?: 0
            }
            comboList?.forEach { it?.comboCount = sumQuantity.toInt() }

            if (product.hasCustomization == 1) {
                if (sumQuantity > 0L) {
                    foodHolder.customizeView?.visibility = View.VISIBLE
                } else {
                    foodHolder.customizeView?.visibility = View.GONE
                }
            }

            // A group with any items shows a centered stepper in place of the price. An empty
            // group shows the price on a transparent background.
            if (sumQuantity > 0L) {
                foodHolder.selectBg?.setBackgroundResource(R.drawable.product_select_bg_gray_corner)
                foodHolder.numberView?.visibility = View.VISIBLE
                foodHolder.priceInfoLayout?.visibility = View.GONE
                numberLp?.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                numberLp?.addRule(RelativeLayout.CENTER_HORIZONTAL)
            } else {
                foodHolder.selectBg?.setBackgroundColor(ContextCompat.getColor(context, R.color.lib_transparent))
                foodHolder.priceInfoLayout?.visibility = View.VISIBLE
                applyPriceLayout(foodHolder, this.literal_priceStyle, product, this.singleChoice)
                bindPrice(foodHolder, product)
            }

            foodHolder.numberView?.setNeedChangeCount(false)
            // The group may grow by whatever the combo has left. For example, maxQuantity 5,
            // totalQuantity 3 and a group sum of 1 give 5 + 1 - 3 = 3. A product comboMaxQuantity
            // of 2 then lowers that to 2, while a limit that is null, 0 or negative is ignored.
            // With a full combo (2 of 2) and a group sum of 1, the cap is 1, so the stepper can
            // only go down.
            var comboMaxQuantity = this.maxQuantity + sumQuantity - this.totalQuantity
            val comboMaxLimit = (product.comboMaxQuantity ?: BigDecimal.ZERO).toLong()
            if (1L <= comboMaxLimit && comboMaxQuantity > comboMaxLimit) {
                comboMaxQuantity = comboMaxLimit
            }
            // The stepper gets the group sum as its count, comboMinQuantity (0 when null) as its
            // minimum and the cap above as its maximum. Its taps come back through numberListener
            // with this position.
            foodHolder.numberView?.setData(this.numberListener, position, sumQuantity, product.comboMinQuantity?.toLong() ?: 0L, comboMaxQuantity)

            foodHolder.numberView?.setOnClickListener(null)

            // A stepper that can neither remove (sum 0) nor add (cap 0) is hidden.
            if (foodHolder.numberView != null && foodHolder.numberView?.visibility == View.VISIBLE && sumQuantity == 0L && comboMaxQuantity == 0L) {
                foodHolder.numberView?.visibility = View.INVISIBLE
            }
        }


        // The customize button is placed below whichever is visible: the stepper first, else the
        // price block, else the name.
        if (foodHolder.customizeView != null && foodHolder.customizeView?.visibility == View.VISIBLE) {
            if (foodHolder.numberView != null && foodHolder.numberView?.visibility == View.VISIBLE) {
                // 数字选择器可见
                (foodHolder.customizeView?.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.addwidget)
            } else if (foodHolder.priceInfoLayout != null && foodHolder.priceInfoLayout?.visibility == View.VISIBLE) {
                (foodHolder.customizeView?.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.cl_price_info)
            } else {
                (foodHolder.customizeView?.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.tv_product_name)
            }
        }
        // Position tags let onClick map the clicked view back to a row. The root also carries the
        // holder as its plain tag, so onClick can pass the holder's root to animateSelection.
        foodHolder.customizeView?.setOnClickListener(this)
        foodHolder.customizeView?.setTag(R.id.product_item_position, position)

        foodHolder.rootView?.setOnClickListener(this)
        foodHolder.rootView?.setTag(R.id.product_item_position, position)
        foodHolder.rootView?.setTag(holder)

        // The checkbox shows only in single choice mode.
        foodHolder.selectIcon?.visibility = if (this.singleChoice && product.sellout != true) View.VISIBLE else View.GONE
    }

    override fun onClick(view: View?) {
        // Views without an Int position tag are ignored.
        val index = view?.getTag(R.id.product_item_position)

        if (index !is Int) {
            return
        }

        // In grouped mode, the ComboItemInput uses the row position as childPosition and 0 as
        // comboPosition. In flat mode, the flat index is converted into a group index and an
        // offset within that group.
        if (view?.id == R.id.tv_to_customize) {

            val product = getProductAt(index)
            if (product == null) {
                return
            }
            var parentIndex: Int = index
            var liIndex = 0

            if (this.roundType == 1) {

                var custom = 0
                if (this.comboProductsMap != null) {
                    // Keys are walked in map order, adding up the sizes of earlier groups. With
                    // keys A (2 products) and B (3 products), flat index 3 skips A (custom = 2)
                    // and matches B, giving parentIndex 1 and liIndex 1. If no key matches,
                    // parentIndex stays the flat index and liIndex stays 0.
                    this.comboProductsMap?.keys?.forEachIndexed { k, key ->
                        if (key == product.code) {
                            liIndex = index - custom
                            parentIndex = k
                            return@forEachIndexed
                        }

                        val comboList = this.comboProductsMap?.get(key)
                        custom += comboList?.size ?: 0

                    }
                }
            }

            // Besides this product's quantity and group count, the input carries the combo limit
            // and the combo's current total.
            val comboInput = ComboItemInput()
            comboInput.apply {
                this.parentPosition = this@DetailFoodListAdapter.parentPosition
                this.childPosition = parentIndex
                this.comboPosition = liIndex
                this.maxCount = this@DetailFoodListAdapter.maxQuantity
                this.code = product.code
                this.selectCount = this@DetailFoodListAdapter.totalQuantity
                this.comboCount = product.comboCount
                this.quantity = product.quantity
            }
            this.listener?.onCustomizedClick(comboInput)
        } else if (view?.id == R.id.item_root_view) {
            // 择一
            if (this.singleChoice && !pendingClick && this.roundType != 1) {
                if (index != this.literal_selectedPosition) {
                    val viewHolder = view?.tag
                    if (viewHolder is FoodInfoViewHolder) {
                        animateSelection(viewHolder.rootView)
                    }

                    // The previous product is captured before selectSingleItem and changeSelection
                    // clear it, so onFoodItemClick receives both the old and the new product.
                    val lastProduct = if ((this.literal_selectedPosition ?: -1) >= 0 && (this.literal_selectedPosition ?: -1) < (this.comboProducts?.size ?: -1)) {
                        this.literal_selectedPosition?.let { getProductAt(it) }
                    } else null
                    selectSingleItem(index)
                    changeSelection(index)
                    this.listener?.onFoodItemClick(parentPosition, getProductAt(index), view, lastProduct)
                    pendingClick = false
                }
            }
        } else if (view?.id == R.id.rl_list_more) {
            // Toggling expanded changes getItemCount, so the whole list is refreshed.
            this.expanded = !expanded
            this.listener?.onFoodMoreClick(this.parentPosition, this.expanded)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


        // Type 1 inflates the footer layout, and any other type inflates the product row.
        return if (viewType == 1) {
            val view = LayoutInflater.from(this.context).inflate(R.layout.product_list_item_more, parent, false)
            MoreFooterViewHolder(view)
        } else {
            val view = LayoutInflater.from(this.context).inflate(R.layout.product_list_item_dc_food_detail_info, parent, false)
            FoodInfoViewHolder(view)
        }
    }

    private var numberListener: NumberView.OnNumberClickListener = object : NumberView.OnNumberClickListener {
        override fun onAddClick(view: View?, position: Int?, quantity: Long?) {
            // Returns without acting when ExtendUtil.isFastDoubleClick(500L) is true.
            if (ExtendUtil.isFastDoubleClick(500L)) {
                return
            }
            // A null position becomes -1, for which getItem returns null, so the tap is ignored.
            val code = getItem(position ?: -1) ?: return
            val comboList = getProductsByCode(code)
            // The view at that child index of the layout manager gets its window location stored
            // on its product image, keyed by the image's id, before addProduct receives the same
            // view.
            val itemView = layoutManager?.getChildAt(position ?: -1)
            val location = intArrayOf(0, 0)
            itemView?.getLocationInWindow(location)
            itemView?.findViewById<McdImage>(R.id.mcd_image_product)?.setTag(R.id.mcd_image_product, location)
            if (comboList != null && comboList.size > 0) {
                val activeProduct = comboList[0]
                // Adding always asks for one unit of the group's first product. The customization
                // comes from copyComboProducts by code.
                val info = ProductDetailInfo().apply {
                    this.customization = findCustomization(activeProduct?.code)
                    this.quantity = BigDecimal(1)
                    this.code = activeProduct?.code
                    this.forLocate = activeProduct?.forLocate
                    this.image = activeProduct?.image ?: ""
                    this.name = activeProduct?.name ?: ""
                    this.isOmmOnly = activeProduct?.isOmmOnly ?: false
                }
                // recalculateQuantity below sets selectCouponNum again from the summed quantities.
                this@DetailFoodListAdapter.comboComprise?.let {
                    it.selectCouponNum = (it.selectCouponNum) + 1
                }

                this@DetailFoodListAdapter.listener?.addProduct(parentPosition, -1, activeProduct?.idx, info, itemView)
            }
            recalculateQuantity()
        }

        override fun onSubClick(view: View?, position: Int?, quantity: Long?) {
            if (ExtendUtil.isFastDoubleClick(500L)) {
                return
            }
            val code  = getItem(position ?: -1) ?: return
            val comboList = getProductsByCode(code)

            if (comboList != null && comboList.size > 0) {
                val input = ComboItemInput()
                input.code = code
                input.parentPosition = parentPosition
                input.childPosition = position
                // Removal targets the last product in the group list, both as comboPosition and
                // for isOmmOnly.
                input.comboPosition = comboList.size - 1
                val selected = comboList[comboList.size - 1]
                input.isOmmOnly = selected?.isOmmOnly
                this@DetailFoodListAdapter.comboComprise?.let {
                    it.selectCouponNum = it.selectCouponNum - 1
                }
                this@DetailFoodListAdapter.listener?.onCloseClick(input, view)
            }
            recalculateQuantity()
        }

    }


    /**
     * Linear search of copyComboProducts that returns the first match's customization. Returns
     * null when the combo, the list or a matching code is missing.
     */
    fun findCustomization(code: String?): CustomizationsGroup? {
        val comboComprise = this.comboComprise ?: return null
        val products = comboComprise.copyComboProducts ?: return null
        for (item in products) {
            if (item?.code == code) {
                return item?.customization
            }
        }
        return null
    }

    /**
     * Fills every field the binding reads, so it must run before rows are shown. It also hides
     * animView, and it recounts before notifying so the first bind sees current totals.
     */
    fun bindCombo(position: Int?, comboComprise: ComboComprise) {
        this.parentPosition = position
        this.maxQuantity = comboComprise.maxQuantity ?: 0
        this.comboProductsMap = comboComprise.comboProductsMap
        this.comboProducts = comboComprise.comboProducts
        this.codeList = comboComprise.codeList
        this.comboComprise = comboComprise
        animView?.visibility = View.GONE

        this.singleChoice = comboComprise.isSingleChoice
        this.roundType = comboComprise.isIncludeRound?: 0

        if (this.roundType != 1 && this.singleChoice) {
            // 该时机是默认选中
            val selected = (this.comboProductsMap == null || this.comboProductsMap?.values?.size == 0).let {
                if (it) -1 else {
                    this.comboProductsMap?.values?.indexOfFirst { proList ->
                        proList?.size != 0 && proList?.get(0)?.isDefault == 1
                    }
                }
            }
            this.literal_selectedPosition =  selected ?: -1
        }

        if (this.roundType == 1) {
            // flatProducts is rebuilt from scratch in map order, so flat indexes line up with the
            // key walk in onClick.
            this.flatProducts = arrayListOf()
            this.comboProductsMap?.values?.forEach { list -> list?.let { this.flatProducts?.addAll(it) } }
        }

        recalculateQuantity()
        notifyDataSetChanged()
    }

    /**
     * Returns null for a null or empty code and for any code that is not a key in the map.
     */
    fun getProductsByCode(code: String?): ArrayList<ComboProduct>? {
        return if (!TextUtils.isEmpty(code) && this.comboProductsMap?.containsKey(code) == true) {
            this.comboProductsMap?.get(code)
        } else null
    }

    /**
     * Works on comboProducts by index, while changeSelection works on the first product of each
     * code group; selection calls both in turn. Does nothing in flat mode or for an out of range
     * position. Otherwise the old selection is reset to isDefault 0 and quantity 0, and the new
     * one is set to 1 and 1.
     */
    fun selectSingleItem(position: Int) {
        val proList = if (this.comboProducts != null) this.comboProducts else null
        val size = if (proList != null) proList.size else 0
        if (position < 0 || position >= size) return

        if (this.roundType == 1) return

        if ((this.literal_selectedPosition ?: -1) >= 0 && (this.literal_selectedPosition ?: -1) < size) {
            val lastProduct = if (comboProducts != null) comboProducts!![this.literal_selectedPosition ?: -1] else null
            lastProduct?.isDefault = 0
            lastProduct?.quantity = 0
        }
        val currentProduct = if (comboProducts != null) comboProducts!![position] else null
        currentProduct?.isDefault = 1
        currentProduct?.quantity = 1
    }

    fun changeSelection(position: Int) {
        // Returns when position is outside codeList.
        if (position < 0 || position >= (this.codeList?.size ?: 0)) return

        // Clears the product at the current selection and selects the product at position. It then
        // recounts and refreshes both rows, and the rebind of the new row updates
        // literal_selectedPosition.
        val lastProduct = getProductAt(this.literal_selectedPosition ?: -1)
        val currentProduct = getProductAt(position)
        lastProduct?.isDefault = 0
        lastProduct?.quantity = 0
        currentProduct?.isDefault = 1
        currentProduct?.quantity = 1
        recalculateQuantity()
        notifyItemChanged(this.literal_selectedPosition ?: -1)
        notifyItemChanged(position)
    }


    /**
     * Does not notify the adapter, so the new row count appears only after a refresh.
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    /**
     * The single choice branch runs the same steps as a row click: capture the previous product,
     * animate, select, then notify the listener.
     */
    fun handleItemAdd(position: Int?, view: View?) {
        if (this.singleChoice) {
            val index = position ?: -1
            val lastProduct = if ((this.literal_selectedPosition ?: -1) >= 0 && (this.literal_selectedPosition ?: -1) < (this.comboProducts?.size ?: -1)) {
                this.literal_selectedPosition?.let { getProductAt(it) }
            } else null

            animateSelection(view)
            selectSingleItem(index)
            changeSelection(index)
            listener?.onFoodItemClick(parentPosition, getProductAt(index), view, lastProduct)
            pendingClick = false
        } else {
            // The multi-select branch stops when the combo is full or when the group's first
            // product already has a quantity above 0. Otherwise it asks addProduct for one unit of
            // that product.
            if (totalQuantity >= maxQuantity) return
            val code = getItem(position ?: -1) ?: return
            val comboList = getProductsByCode(code)
            val itemView = layoutManager?.getChildAt(position ?: -1)
            if (comboList != null && comboList.size > 0) {
                val activeProduct = comboList[0]
                if ((activeProduct?.quantity ?: 0) > 0) return
                val info = ProductDetailInfo().apply {
                    this.customization = findCustomization(activeProduct?.code)
                    this.quantity = BigDecimal(1)
                    this.code = activeProduct?.code
                    this.image = activeProduct?.image ?: ""
                    this.name = activeProduct?.name ?: ""
                }
                this@DetailFoodListAdapter.comboComprise?.let {
                    it.selectCouponNum = (it.selectCouponNum) + 1
                }
                this@DetailFoodListAdapter.listener?.addProduct(parentPosition, -1, activeProduct?.idx, info, itemView)
            }
            recalculateQuantity()
        }
    }

    /**
     * Grouped-mode lookup of the first product at a position. Returns null when the position or
     * code has no products.
     */
    fun getFirstProductAt(position: Int?): ComboProduct? {
        val code = getItem(position ?: -1) ?: return null
        val comboList = getProductsByCode(code)
        if (comboList != null && comboList.size > 0) {
            return comboList[0]
        }
        return null
    }


    /**
     * Looks up every child by id once per holder, and any id missing from the layout leaves that
     * field null.
     */
    class FoodInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rootView : View? = view.findViewById(R.id.item_root_view)
        var selectBg: View? = view.findViewById(R.id.rl_select_bg)
        var productImage : McdImage? = view.findViewById(R.id.mcd_image_product)
        var nameView : TextView? = view.findViewById(R.id.tv_product_name)
        var priceView : TextViewWithLine? = view.findViewById(R.id.tv_product_price)
        var customizeView : TextView? = view.findViewById(R.id.tv_to_customize)
        var numberView : NumberView? = view.findViewById(R.id.addwidget)
        var labelImage : McdImage? = view.findViewById(R.id.iv_label)
        var selectIcon : ImageView? = view.findViewById(R.id.iv_select)
        var soldOutIcon : ImageView? = view.findViewById(R.id.iv_soldout)
        var separatePriceView : TextViewWithLine? = view.findViewById(R.id.tv_separate_price)
        var priceInfoLayout : View? = view.findViewById(R.id.cl_price_info)
    }

    class MoreFooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Holds the footer's clickable root and its label.
         */
        var rootView : View? = view.findViewById(R.id.rl_list_more)
        var moreText : TextView? = view.findViewById(R.id.tv_more)
    }

    interface FoodListListener {
        /**
         * The group position passed back is the parentPosition set in bindCombo. This adapter
         * always passes -1 as the childPos of addProduct.
         */
        fun onFoodItemClick(groupPosition: Int?, selectedProduct: ComboProduct?, view: View?, previousProduct: ComboProduct?)
        fun onFoodMoreClick(groupPosition: Int?, expanded: Boolean)
        fun addProduct(parentPos: Int?, childPos: Int?, comboPos: Int?, info: ProductDetailInfo?, itemView: View?)
        fun onCloseClick(input: ComboItemInput?, view: View?)
        fun onCustomizedClick(input: ComboItemInput?)
    }

/***************   动效  *******************/

    fun animateSelection(targetView: View?): Boolean {
        // Needs both views and a LinearLayoutManager, which GridLayoutManager also is. Returns
        // false when the previously selected row is not laid out. Otherwise the overlay moves for
        // 150 ms from the old row's select background to the new one, matching position and size.
        // The old background turns transparent when the move starts.
        if (targetView == null || animView == null) {
            return false
        }
        val lm = layoutManager
        if (lm is LinearLayoutManager) {

            val fromHolderView = lm.findViewByPosition(this.literal_selectedPosition ?: -1)
            if (fromHolderView != null) {
                val fromBg = fromHolderView.findViewById<View>(R.id.rl_select_bg)
                val toBg = targetView.findViewById<View>(R.id.rl_select_bg)
                if (fromBg == null || toBg == null) {
                    return false
                }

                ViewAnimator.animate(this.animView)
                        .property("translationX", (fromHolderView.left + fromBg.left).toFloat(), (targetView.left + toBg.left).toFloat())
                        .property("translationY", fromHolderView.top.toFloat(), targetView.top.toFloat())
                        .width(fromBg.width.toFloat(), toBg.width.toFloat())
                        .height(fromBg.height.toFloat(), toBg.height.toFloat())
                        .onStart {
                            fromBg.setBackgroundColor(ContextCompat.getColor(context, R.color.lib_transparent))
                            animView?.visibility = View.VISIBLE
                        }
                        .onStop {
                            animView?.visibility = View.GONE
                        }
                        .duration(150)
                        .start()
                return true
            }
        }
        return false
    }


    fun clearPriceLine(priceView: TextViewWithLine?) {
        priceView?.apply {
            // Only the strike line is hidden; the color read here is not applied to the view.
            val priceTextColor = this.resources.getColor(R.color.lib_gray_222)
            this.hideLine()
        }
    }

    /**
     * The first parameter is passed to setLineLayout as a dimension resource, like the second.
     */
    fun stylePriceLine(priceView: TextViewWithLine?, priceLineColor: Int = R.dimen.margin_0dp, priceLineMargin: Int = R.dimen.margin_0dp) {
        if (priceView != null) {
            // Sets grey text, the two given dimension offsets and a grey line of margin_1dp
            // thickness.
            priceView.setTextColor(priceView.resources.getColor(R.color.cop_color_999999))
            priceView.setLineLayout(priceView.resources.getDimensionPixelSize(priceLineColor), priceView.resources.getDimensionPixelSize(priceLineMargin), 0)
            priceView.showLine(priceView.resources.getColor(R.color.cop_color_999999), priceView.resources.getDimensionPixelSize(R.dimen.margin_1dp))
        }
    }

    /**
     * Text size is size_14 for styles 2 and 3 and size_16 otherwise. Stepper side margins use
     * margin_8dp for style 2, margin_3dp for 3 and margin_12dp otherwise. The price block has no
     * start margin in single column mode. Otherwise style 2 uses margin_0dp when price and
     * originalPrice are both set and differ, else margin_5dp; style 1 uses margin_5dp, and every
     * other style uses margin_0dp.
     */
    fun applyPriceLayout(holder: FoodInfoViewHolder, priceStyle: Int?, product: ComboProduct, keepSingleColumn: Boolean) {
        holder.priceView?.apply {
            val priceSize = if (priceStyle == 3 || priceStyle == 2) R.dimen.size_14 else R.dimen.size_16
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.resources.getDimension(priceSize))
        }

        holder.numberView?.apply {
            (this.layoutParams as? RelativeLayout.LayoutParams)?.let { lp ->
                val margin = when (priceStyle) {
                    2 -> R.dimen.margin_8dp
                    3 -> R.dimen.margin_3dp
                    else -> R.dimen.margin_12dp
                }
                val px = this.context.resources.getDimension(margin).toInt()
                lp.leftMargin = px
                lp.rightMargin = px
            }
        }

        holder.priceInfoLayout?.apply {
            (this.layoutParams as? RelativeLayout.LayoutParams)?.let { lp ->
                val startMargin = when {
                    keepSingleColumn -> R.dimen.margin_0dp
                    priceStyle == 2 -> if (product.price != null && product.originalPrice != null && product.price != product.originalPrice) {
                        R.dimen.margin_0dp
                    } else {
                        R.dimen.margin_5dp
                    }
                    priceStyle == 3 -> R.dimen.margin_0dp
                    priceStyle == 1 -> R.dimen.margin_5dp
                    else -> R.dimen.margin_0dp
                }
                val px = this.context.resources.getDimension(startMargin).toInt()
                lp.marginStart = px
            }
        }
    }

    /**
     * Centers the price block for single column, or else pins it to the left edge.
     */
    fun alignContent(holder: FoodInfoViewHolder, keepSingleColumn: Boolean) {
        (holder.priceInfoLayout?.layoutParams as? RelativeLayout.LayoutParams)?.let { layout ->
            if (keepSingleColumn) {
                layout.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layout.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            } else {
                layout.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }
        }
    }

    fun bindPrice(holder: FoodInfoViewHolder, product: ComboProduct) {
        var existPrice = false
        when {
        this.literal_priceStyle == 1 -> {

            // Style 1 shows originalPrice unless it is null or zero, else price, with the line
            // styling applied to the main view. The second price view is hidden.
            val mainPrice = if (product.originalPrice != null && product.originalPrice?.compareTo(BigDecimal.ZERO) != 0) product.originalPrice else product.price
            renderPrice(holder.priceView, mainPrice, null, priceStyle = 12, withPrefix = true)
            stylePriceLine(holder.priceView, R.dimen.margin_4dp, R.dimen.margin_1dp)
            holder.separatePriceView?.visibility = View.GONE
            holder.separatePriceView?.hideLine()
        }
        this.literal_priceStyle == 2 -> {

            val mainPrice = product.price
            val originValue = product.originalPrice
            renderPrice(holder.priceView, mainPrice, null, priceStyle = 12, withPrefix = true, showLine = true)
            clearPriceLine(holder.priceView)
            // Style 2 example: price 10 and originalPrice 12 show 10 plus a struck 12 in the
            // second view. Equal values, a higher price or either value missing hide the second
            // view.
            existPrice = mainPrice != null && originValue != null && originValue.compareTo(mainPrice) == 1
            if (existPrice) {
                holder.separatePriceView?.visibility = View.VISIBLE
                stylePriceLine(holder.separatePriceView, priceLineMargin = R.dimen.h_divider_half)
                renderPrice(holder.separatePriceView, originValue, null, priceStyle = 8, withPrefix = true)
            } else {
                holder.separatePriceView?.visibility = View.GONE
                holder.separatePriceView?.hideLine()
            }
        }
        else -> {

            // Other styles show diffPrice with a plus or minus prefix. The older price shown
            // struck is originalPrice, or price when originalPrice is null or zero, and it appears
            // only when it is greater than diffPrice.
            val newVal = product.diffPrice
            var oldVal = product.originalPrice
            // 如果没有旧价格则认为一样即不需要展示旧价格
            if (oldVal == null || oldVal.compareTo(BigDecimal.ZERO) == 0) {
                oldVal = product.price
            }

            renderPrice(holder.priceView, newVal, null, priceStyle = 12, withPrefix = false, showLine = true)
            clearPriceLine(holder.priceView)
            existPrice = newVal != null && oldVal != null && oldVal.compareTo(newVal) == 1
            if (existPrice) {
                holder.separatePriceView?.visibility = View.VISIBLE
                stylePriceLine(holder.separatePriceView, priceLineMargin = R.dimen.h_divider_half)
                renderPrice(holder.separatePriceView, oldVal, null, priceStyle = 8, withPrefix = true)
            } else {
                holder.separatePriceView?.visibility = View.GONE
                holder.separatePriceView?.hideLine()
            }
        }
    }
    }

    /**
     * Adds basePrice to changePrice, with 0 for either when null, then multiplies by 100 while
     * keeping the input scale, so 12.5 becomes 1250.0. With withPrefix the product_price string is
     * used. Otherwise a plus or reduce string is chosen by sign and the number is shown without
     * its sign, so -0.5 becomes the reduce prefix and 50.0.
     */
    fun renderPrice(priceView: TextViewWithLine?, changePrice: BigDecimal?, basePrice: BigDecimal?, withPrefix: Boolean = false, priceStyle: Int = 12, showLine: Boolean = false, hideCurrencySymbol: Boolean = false) {
        if (priceView == null) return

        priceView.visibility = View.VISIBLE

        val newPrice = changePrice ?: BigDecimal.ZERO
        val priceValue = basePrice ?: BigDecimal.ZERO
        var mulPrice = BigDecimal(100).multiply(newPrice.add(priceValue))
        var tagPrefix: String
        if (withPrefix) {
            tagPrefix = context.getString(R.string.product_price)
        } else {
            if (mulPrice >= BigDecimal.ZERO) {
                tagPrefix = if (hideCurrencySymbol) context.getString(R.string.product_price_plus) else context.getString(R.string.product_price_plus_symbol)
            } else {
                mulPrice = BigDecimal(-1).multiply(mulPrice)
                tagPrefix = if (hideCurrencySymbol) context.getString(R.string.product_price_reduce) else context.getString(R.string.product_price_reduce_symbol)
            }
        }
        val builder = SpannableStringBuilder()
                .append(tagPrefix)
                .append(if (hideCurrencySymbol) " " else "")
                .append(mulPrice.toString())
        val currencyIndex = builder.indexOf(tagPrefix)
        val prefixSpan = AbsoluteSizeSpan(priceStyle, true)
        // The prefix is sized in dp.
        builder.setSpan(prefixSpan, currencyIndex, currencyIndex + tagPrefix.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        if (showLine) {
            // 小数部分字号缩小
            val startIndex = builder.indexOf(".")
            // With showLine, the digits after the first dot are sized 3 units below the view's
            // text size converted by scaledDensity. For example, 42 px at scaledDensity 3 gives 14
            // - 3 = 11 dp.
            if (startIndex > 0) {
                if (priceView.textSize - 3 > 0)
                    builder.setSpan(AbsoluteSizeSpan((priceView.textSize / priceView.context.resources.displayMetrics.scaledDensity - 3).toInt(), true), startIndex + 1, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        priceView.text = builder
    }

    /**
     * Flat mode indexes flatProducts without a bounds check, so the index must be in range.
     * Grouped mode returns null for positions with no code or no products.
     */
    fun getProductAt(productIndex: Int): ComboProduct? {
        if (this.roundType == 1) {
            return this.flatProducts?.get(productIndex)
        } else {
            val code = getItem(productIndex) ?: ""
            val comboList = getProductsByCode(code)
            if (comboList == null || comboList.size == 0) {
                return null
            }
            return comboList[0]
        }
    }


}
