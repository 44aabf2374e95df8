/*
 * Shows a combo's chosen items as a grid of image tiles under a "selected of total" title, and
 * animates tiles as items are added or removed. bindProductInfo builds the tile list from
 * productInfo's comboItems: round products first, then one tile per selected unit, then empty
 * placeholders for groups still below their minimum. The add and remove methods then edit the
 * adapter in place through insertItemAt, removeItemAt and replaceItem, keep selectedCount in step
 * and re-read comboComprises from the adapter so the stored list matches the grid. Their index
 * arithmetic assumes non-empty tiles come before empty ones, and the grid switches between four
 * and five columns at the 12-tile mark.
 */
package com.elrotia.product.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.ui.view.MaxHeightRecyclerView
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.DynamicComboImageAdapter
import app.api.AppConfig
import app.ui.animation.BezierInterpolator
import app.product.callback.AnimStopListener
import app.product.listener.ComboStopListener
import app.product.listener.ImageScaleResetListener
import app.product.tracking.ProductAnimHelper

/**
 * The view inflates its own layout in init, so callers only need bindProductInfo followed by the
 * animate methods.
 */
class DynamicComboAnimationView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = -1)
    : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Four columns hold 12 tiles in three rows; from the 13th tile on, five columns are used.
         */
        private const val SPAN_COLUMN_COUNT_FOUR = 4
        private const val SPAN_COLUMN_COUNT_FIVE = 5
    }

    /**
     * Units already chosen, shown as the first number in the title; the add and remove methods
     * move it by one per change.
     */
    private var selectedCount = 0
    /**
     * Sum of group minimums plus one per round product, shown as the second number in the title;
     * only bindProductInfo sets it.
     */
    private var totalCount = 0
    /**
     * The tile list as last read back from the adapter; the add and remove methods search it for
     * group and empty-tile positions.
     */
    private var comboComprises: ArrayList<ComboComprise>? = null
    /**
     * Kept so the add methods can look up the dragged group by position and the product by SKU.
     */
    private var productInfo: ProductDetailInfo? = null
    /**
     * Vertical travel for the tile background's slide, 44dp in pixels.
     */
    private val bottomOffset = ExtendUtil.dip2px(context, 44F).toFloat()

    private var contentView: View? = null
    private var imageRecyclerView: MaxHeightRecyclerView? = null
    private var titleView: TextView? = null

    private var gridLayoutManager: GridLayoutManager? = null

    private var imageAdapter: DynamicComboImageAdapter? = null

    /** 点击动态插入商品会回调此方法**/
    interface ProductActionListener {
        /**
         * An instance is passed straight to the adapter in bindProductInfo, which is where tile
         * taps would reach these callbacks.
         */
        fun onDeleteProduct(comboComprise: ComboComprise?)
        fun onScrollToProduct(comboComprise: ComboComprise?)
        fun onScrollToRound(comboComprise: ComboComprise?)
    }

    init {
        // Inflating with this as root attaches the layout directly, so the findViewById calls
        // below search this view's children.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.product_view_dynamic_combo_animation, this)
        findViewById<ConstraintLayout>(R.id.top_bar_detail_dc)?.apply {
            layoutParams?.apply {
                // If no status bar height has been recorded yet, 25dp is stored globally as a
                // fallback, so later readers of AppConfig.statusHeight see it as well.
                if(AppConfig.statusHeight == 0) {
                    AppConfig.statusHeight = ExtendUtil.dip2px(getContext(), 25F)
                }
                // The top bar covers the status bar plus 35dp; with the 25dp fallback that is
                // 60dp.
                height = AppConfig.statusHeight + ExtendUtil.dip2px(getContext(), 35F)
            }
        }
        imageRecyclerView = contentView?.findViewById<MaxHeightRecyclerView>(R.id.rv_product_image)
        titleView = contentView?.findViewById<TextView>(R.id.tv_top_bar_detail_title)
        // 默认四列，插入单品时，如果展示数达到13个，要展示成五列
        gridLayoutManager = GridLayoutManager(getContext(), SPAN_COLUMN_COUNT_FOUR)
        imageRecyclerView?.layoutManager = gridLayoutManager
        imageAdapter = DynamicComboImageAdapter(getContext())
        imageRecyclerView?.adapter = imageAdapter
        // Lower bound of 15dp plus one 48dp row, 63dp in total.
        imageRecyclerView?.minimumHeight = getRecyclerViewMinHeight()
        imageRecyclerView?.setViewMaxHeight(getRecyclerViewMaxHeight())
        // 取消动画，改为自定义动画
        (imageRecyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
     }

    /**
     * Caps the grid at 45dp plus three and a half 48dp rows, about 213dp; the half row hints that
     * more tiles can be scrolled to. At a density of 2 this is 90 + 336 = 426 px.
     */
    private fun getRecyclerViewMaxHeight(): Int {
        val titleHeight = ExtendUtil.dip2px(getContext(), 45F)
        val singleItemHeight = ExtendUtil.dip2px(getContext(), 48F) * 3.5
        return (titleHeight + singleItemHeight).toInt()
    }

    private fun getRecyclerViewMinHeight(): Int {
        val titleHeight = ExtendUtil.dip2px(getContext(), 15F)
        val singleItemHeight = ExtendUtil.dip2px(getContext(), 48F)
        return titleHeight + singleItemHeight
    }

    /**
     * 取消对应item的新增动画标记并刷新该item
     */
    private fun setShowDCAddAnimation(position: Int?) {
        // A null position becomes -1, and the null check on the item guards the lookup.
        val comprise = imageAdapter?.getItem(position ?: -1)
        comprise?.apply {
            needShowDCAddAnimation = false
            imageAdapter?.notifyItemChanged(position ?: -1)
        }
    }

    /**动态插分组的数量多的时候，显示多行，这里会出现滑动冲突，这里用来解决滑动冲突**/
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Elvis binds tighter than the comparison, so this reads as (count or 0) > 15. Above 15
        // tiles the parent is asked not to intercept, which lets the grid scroll itself. The check
        // runs on every event, so the parent regains interception once the count drops.
        val shouldDisallow = imageAdapter?.getItemCount() ?: 0 > 15
        parent?.requestDisallowInterceptTouchEvent(shouldDisallow)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * True picks the plain plate background, false the rounded-corner variant.
     */
    fun setBackgroundDrawable(noCorner: Boolean) {
        if(noCorner) {
            contentView?.setBackgroundResource(R.drawable.product_bg_dc_service_plate)
        }else {
            contentView?.setBackgroundResource(R.drawable.product_bg_dc_service_plate_with_corner)
        }
    }

    /**
     * 刷新数据（数据主要来自productInfo.comboItems）
     */
    fun bindProductInfo(productInfo: ProductDetailInfo?, listener: ProductActionListener?) {
        // Counters are reset before the null check, so even a null productInfo leaves them at
        // zero. The listener is handed over in that case too.
        selectedCount = 0
        totalCount = 0
        imageAdapter?.setActionListener(listener)
        if(productInfo == null) {
            return
        }
        // A null productInfo returns before this line, so the previously bound info is kept for
        // the add methods.
        this.productInfo = productInfo

        val userComprises = ArrayList<ComboComprise>()
        // Without comboItems a single tile with the product's own image is shown.
        // updateSelectedCount is not called on this path, so the title keeps its previous text.
        if(productInfo?.comboItems == null) {
            // 表示单品，展示自己
            val defaultComprise = ComboComprise()
            defaultComprise.image = productInfo?.image
            userComprises.add(defaultComprise)
        }else {
            val unUserComprise = ArrayList<ComboComprise>() // 已选品项
            val emptyUserComprise = ArrayList<ComboComprise>() // 空品项
            // Each group produces either round tiles (added at once), selected tiles, or empty
            // tiles. The two lists are appended afterwards, so round tiles lead, then selected,
            // then empty ones, matching the order the add and remove methods rely on.
            for (comboComprise in productInfo?.comboItems ?: arrayListOf()) {
                if(comboComprise == null) {
                    continue
                }
                // Groups that are neither a round nor shown on the plate produce no tile and add
                // nothing to either counter.
                if(comboComprise.isIncludeRound == 0 && comboComprise.plateShow == 0) {
                    continue
                }
                if(comboComprise.isIncludeRound != 1) {
                    if((comboComprise.maxQuantity ?: 0) > 0) {
                        // Only products with a positive quantity count as selected. The local
                        // selectedCount here shadows the field and only counts these products.
                        val utilComboProducts = comboComprise.comboProducts?.filter { (it?.quantity ?: 0) > 0 }
                        val selectedCount = utilComboProducts?.size ?: 0
                        if (selectedCount > 0) {
                            // 已选商品
                            for(comboProduct in utilComboProducts ?: mutableListOf()) {
                                val curSelectedCount = comboProduct?.quantity ?: 0
                                // When a group allows more than one unit, each unit of quantity
                                // gets its own tile: a product with quantity 2 yields two
                                // identical tiles. When maxQuantity is 1, only the first selected
                                // product gets one tile and the loop stops.
                                if ((comboComprise.maxQuantity ?: 0) != 1) {
                                    // 支持选用多个商品
                                    for(index in  0 until curSelectedCount) {
                                        createComboComprise(comboComprise, comboProduct)?.apply {
                                            unUserComprise.add(this)
                                        }
                                    }
                                }else {
                                    // 不支持选用多个商品
                                    createComboComprise(comboComprise, comboProduct)?.apply {
                                        unUserComprise.add(this)
                                    }
                                    break
                                }
                            }
                            // 如果最小选择数量是2，选择了1个商品一个空品项
                            if(((comboComprise.minQuantity ?: 0)) > (comboComprise.selectCouponNum ?: 0)) {
                                // Example: minQuantity 2 and one unit selected gives 2 − 1 = 1
                                // empty slot. The count subtracts selected units, not products.
                                val unSelectedCount = (comboComprise.minQuantity ?: 0) - (comboComprise.selectCouponNum ?: 0)
                                // For example, minQuantity 3 with selectCouponNum 1 adds two empty
                                // tiles after this group's selected ones.
                                for(index in 0 until unSelectedCount) {
                                    // 补足未选择的空品项
                                    createComboComprise(comboComprise, null)?.apply {
                                        emptyUserComprise.add(this)
                                    }
                                }
                            }
                        }else {
                            // 未选择商品分组区域
                            createComboComprise(comboComprise, null)?.apply {
                                // No product selected yet gives one empty tile, whatever the
                                // minimum. createComboComprise returns null for a group with
                                // minimum 0 and nothing chosen, so such a group shows no tile.
                                emptyUserComprise.add(this)
                            }
                        }
                    }else {
                        // A group whose maxQuantity is 0 or null is shown as the group object
                        // itself, not a copy.
                        unUserComprise.add(comboComprise)
                    }

                    // Example: a group with minimum 3 and two units chosen adds 3 to totalCount
                    // and 2 to selectedCount.
                    this.totalCount += comboComprise.minQuantity ?: 0
                    this.selectedCount += comboComprise.selectCouponNum
                }else {
                    // 只展示plateShow为1的商品
                    for (comboProduct in comboComprise.comboProducts ?: arrayListOf()) {
                        // Round groups contribute one pre-selected tile per plate-shown product.
                        // Each counts as 1 toward both total and selected.
                        if(comboProduct == null || comboProduct.plateShow != 1) {
                            continue
                        }
                        val roundComprise = ComboComprise()
                        roundComprise.image = comboProduct.image
                        roundComprise.name = comboComprise.name
                        roundComprise.code = comboProduct.code ?: ""
                        roundComprise.forLocate = comboProduct.forLocate ?: ""
                        roundComprise.idx = comboComprise.idx
                        roundComprise.classification = comboComprise.classification
                        roundComprise.isIncludeRound = comboComprise.isIncludeRound
                        // Setting selectCouponNum and maxQuantity to 1 marks the round tile as
                        // full.
                        roundComprise.selectCouponNum = 1
                        roundComprise.maxQuantity = 1
                        userComprises.add(roundComprise)
                        this.totalCount++
                        this.selectedCount++
                    }
                }
            }

            // 先加已选品项
            if(unUserComprise.size > 0) {
                // Selected tiles go before empty ones. The add and remove methods compute
                // empty-tile positions as "count of non-empty tiles + index among empties", which
                // depends on this order.
                userComprises.addAll(unUserComprise)
            }
            // 再加空品项
            if(emptyUserComprise.size > 0) {
                userComprises.addAll(emptyUserComprise)
            }
            updateSelectedCount()
        }

        comboComprises = userComprises
        // Thirteen or more tiles switch to five columns, and 12 or fewer go back to four.
        // Reassigning the layout manager makes the grid lay out again with the new span count.
        if(userComprises.size > SPAN_COLUMN_COUNT_FOUR * 3) {
            gridLayoutManager?.spanCount = SPAN_COLUMN_COUNT_FIVE
        }else {
            gridLayoutManager?.spanCount = SPAN_COLUMN_COUNT_FOUR
        }
        imageRecyclerView?.layoutManager = gridLayoutManager
        imageAdapter?.setItems(comboComprises)
    }

    /**
     * 根据SKU，将SKU对应的商品添加到对应的主题下面
     */
    fun animateAddToRound(position: Int?, SKU: String?, imageView: View?, productImageLayout: ViewGroup?) {
        // Returns silently on an out-of-range position, an empty SKU, a missing view, or when the
        // SKU maps to no product.
        val curPosition = position ?: -1
        val comboItems = productInfo?.comboItems ?: return

        if(comboItems.isNullOrEmpty() || curPosition < 0 || curPosition >= comboItems.size || SKU.isNullOrEmpty() || imageView == null) {
            return
        }

        // 拖拽的主题
        val dragComboComprise = comboItems[curPosition] ?: return

        // 需要添加的商品
        val comboProduct = dragComboComprise.comboProductsMap?.get(SKU)?.firstOrNull() ?: return

        //需要加入的comboComprise
        val targetComboComprise = ComboComprise()
        // The new tile copies the dragged group's identity and rules, but only the first product
        // listed under the SKU. needShowDCAddAnimation stays true until the fly animation finishes
        // or cannot run.
        targetComboComprise.image = comboProduct.image
        targetComboComprise.forLocate = comboProduct.forLocate ?: ""
        targetComboComprise.className = dragComboComprise.className
        targetComboComprise.idx = dragComboComprise.idx
        targetComboComprise.minQuantity = dragComboComprise.minQuantity
        targetComboComprise.maxQuantity = dragComboComprise.maxQuantity
        targetComboComprise.classification = dragComboComprise.classification
        targetComboComprise.isSingleChoice = dragComboComprise.isSingleChoice
        // dcGroupIndex is the product's position inside its group and decides where the tile is
        // inserted among the group's existing tiles.
        targetComboComprise.dcGroupIndex = comboProduct.position
        targetComboComprise.needShowDCAddAnimation = true
        targetComboComprise.comboProducts = arrayListOf()
        targetComboComprise.comboProducts?.add(comboProduct)

        // 主题所在位置
        val startLocation = intArrayOf(0, 0)
        // Window coordinates of the dragged image become the start point of the fly animation.
        imageView?.findViewById<McdImage>(R.id.mcd_image_product)?.getLocationInWindow(startLocation)

        var firstNeedFlyProductIndex = -1


        // Multi-choice groups gain an extra tile; single-choice groups replace their existing tile
        // instead.
        if(!dragComboComprise.isSingleChoice) {
            if(comboComprises != null) {
                // 获取当前已选所有商品集合
                val needAnimateComprises = comboComprises?.filter { it?.isEmptyRound == false }

                // 插入到对应的位置（在与分组相匹配的分组下面，并且当前下标应该最大）
                var maxIndex = -1
                // The insert index is the first same-group product tile with a larger
                // dcGroupIndex, or else the first tile of a later group. For example, with tiles
                // [A(idx 1, dcGroupIndex 3), B(idx 2)] and a target of idx 1 with dcGroupIndex 5,
                // A does not qualify and B does, so the new tile goes to index 1, between A and B.
                for((index, comprise) in (needAnimateComprises ?: listOf()).withIndex()) {
                    if((comprise.idx ?: -1) == (targetComboComprise.idx ?: 0)) {
                        if (comprise.isIncludeRound == 0) {
                            // Every same-group tile gets its count raised, and the target takes
                            // the last raised value, so all of the group's tiles agree on the new
                            // total.
                            comprise.selectCouponNum = comprise.selectCouponNum + 1
                            targetComboComprise.selectCouponNum = comprise.selectCouponNum

                            // 如果大于当前当前组的下标，插入到当前组位置上（在此之前没有插入过）
                            if((comprise.dcGroupIndex ?: 0) > (targetComboComprise.dcGroupIndex ?: 0)) {
                                if(maxIndex == -1) {
                                    maxIndex = index
                                }
                            }
                        }
                    }

                    // 当是分组下的组，并且大于当前点击下标
                    if((comprise.idx ?: -1) > (targetComboComprise.idx ?: 0)) {
                        if (comprise.isIncludeRound == 0) {
                            if(maxIndex == -1) {
                                maxIndex = index
                            }
                        }
                    }

                }

                // With no tile that qualifies, the new tile is placed after all non-empty tiles,
                // just before the empties.
                if(maxIndex == -1) {
                    maxIndex = (needAnimateComprises?.size ?: 0)
                }

                val userComprises = arrayListOf<ComboComprise>()
                userComprises.addAll(needAnimateComprises ?: listOf())
                if(maxIndex >= 0) {
                    if(targetComboComprise.selectCouponNum == 0) {
                        targetComboComprise.selectCouponNum = targetComboComprise.selectCouponNum + 1
                    }
                    // This list mirrors the intended result. The adapter itself is changed only by
                    // the remove, replace and insert calls below.
                    userComprises.add(maxIndex, targetComboComprise)
                    firstNeedFlyProductIndex = maxIndex
                }

                // 空项位置
                val emptyComboComprises = comboComprises?.filter { it?.isEmptyRound == true }
                var emptyFindIndex = -1
                var deleteIndex = -1
                var userComprise: ComboComprise? = null
                // In the matching group's empty tiles, the count goes up. If the minimum is still
                // not met, the tile is refreshed in place; once it is met, that placeholder is
                // removed.
                for((index, comprise) in (emptyComboComprises ?: listOf()).withIndex()) {
                    if(comprise.idx == (targetComboComprise.idx ?: -1)) {
                        comprise.selectCouponNum = comprise.selectCouponNum + 1
                        // For example, minimum 3 and a count now of 2 gives 1 > 0, so the
                        // placeholder stays and is refreshed; a count of 3 gives 0, so it is
                        // removed.
                        if((comprise.minQuantity ?: 0) - comprise.selectCouponNum > 0) {
                            // 未完成
                            userComprises.add(comprise)
                            deleteIndex = index
                            userComprise = comprise
                        }else {
                            emptyFindIndex = index
                        }
                    }else {
                        userComprises.add(comprise)
                    }
                }

                //2.属于同一个主题的逐个删除空品项
                if(emptyFindIndex >= 0) {
                    // Empty-tile positions are computed from the list as it was before the new
                    // tile is added. This is why the removal and the refresh run before
                    // insertItemAt; doing them after the insert would shift every index by one.
                    val curIndex = (needAnimateComprises?.size ?: 0) +  emptyFindIndex
                    removeItemAt(curIndex)
                }

                //3.属于同一个主题的空品项减一，相应的位置添加
                if(deleteIndex >= 0) {
                    val curIndex = (needAnimateComprises?.size ?: 0) +  deleteIndex
                    imageAdapter?.replaceItem(curIndex, userComprise)
                }


                // The insert runs last, and the stored list is then re-read from the adapter so
                // later lookups see the new layout.
                insertItemAt(maxIndex, targetComboComprise)
                selectedCount++
                updateSelectedCount()
                comboComprises = imageAdapter?.getItems()
            }
        }else {
            if(comboComprises != null) {
                // 获取当前已选所有商品集合
                val needAnimateComprises = comboComprises?.filter { it?.isEmptyRound == false }

                // 找到与分组相匹配的商品时替换该商品，否则插入到已选商品的末尾
                var index = needAnimateComprises?.indexOfFirst { (it.idx ?: -1) == (targetComboComprise.idx ?: -1) && it.isIncludeRound == 0}
                // If the group already has a product tile, index points at it and minIndex is -1.
                // The tile is then swapped for the new product and nothing is inserted. Otherwise
                // the tile is appended after the non-empty tiles.
                val minIndex = if(index == -1) (needAnimateComprises?.size ?: 0) else -1

                val userComprises = arrayListOf<ComboComprise>()
                userComprises.addAll(needAnimateComprises ?: listOf())
                if(minIndex >= 0) {
                    userComprises.add(minIndex, targetComboComprise)
                }

                //3. 空品项展示
                val emptyComboComprises = comboComprises?.filter { it?.isEmptyRound == true }
                var emptyProductIndex = -1
                for((index, comprise) in (emptyComboComprises ?: listOf()).withIndex()) {
                    // A matching placeholder whose group reaches its minimum with this pick is
                    // removed; one still short of it stays as it is.
                    if(comprise.idx == (targetComboComprise.idx ?: -1)) {
                        comprise.selectCouponNum = comprise.selectCouponNum + 1
                        if((comprise.minQuantity ?: 0) - comprise.selectCouponNum <= 0) {
                            emptyProductIndex = index
                        }
                    }else {
                        userComprises.add(comprise)
                    }
                }

                if(emptyProductIndex >= 0) {
                    val curIndex = (needAnimateComprises?.size ?: 0) +  emptyProductIndex
                    removeItemAt(curIndex)
                }

                // Replacing at index swaps the group's old product for the new one, so the
                // selected count does not change.
                imageAdapter?.replaceItem(index ?: -1, targetComboComprise)

                // insertItemAt ignores -1, so this only adds a tile when the group had none; only
                // in that case does selectedCount go up.
                insertItemAt(minIndex, targetComboComprise)
                if(minIndex >= 0) {
                    selectedCount++
                }
                updateSelectedCount()
                comboComprises = imageAdapter?.getItems()
                // The fly animation targets the replaced tile when one existed, otherwise the
                // newly inserted tile.
                firstNeedFlyProductIndex = if(index != -1) index ?: -1 else minIndex
            }
        }

        // 显示item
        imageRecyclerView?.scrollToPosition(firstNeedFlyProductIndex)
        // Posting lets the scroll and adapter changes lay out first, so the target tile's position
        // can be found.
        post {
            animateFlyToPlate(productImageLayout, startLocation, imageView, firstNeedFlyProductIndex, comboProduct.image)
        }

    }

    /**
     * Builds a tile for the SKU's first product the same way as animateAddToRound, without the
     * animation flag or dcGroupIndex, and hands it to animateRemoveProduct.
     */
    fun animateAddSingle(position: Int?, SKU: String?, imageView: View?) {
        val curPosition = position ?: -1
        val comboItems = productInfo?.comboItems ?: return

        if(comboItems.isNullOrEmpty() || curPosition < 0 || curPosition >= comboItems.size || SKU.isNullOrEmpty() || imageView == null) {
            return
        }

        // 拖拽的主题
        val dragComboComprise = comboItems[curPosition] ?: return

        // 需要添加的商品
        val comboProduct = dragComboComprise.comboProductsMap?.get(SKU)?.firstOrNull() ?: return

        //需要加入的comboComprise
        val targetComboComprise = ComboComprise()
        targetComboComprise.image = comboProduct.image
        targetComboComprise.forLocate = comboProduct.forLocate ?: ""
        targetComboComprise.className = dragComboComprise.className
        targetComboComprise.idx = dragComboComprise.idx
        targetComboComprise.minQuantity = dragComboComprise.minQuantity
        targetComboComprise.maxQuantity = dragComboComprise.maxQuantity
        targetComboComprise.classification = dragComboComprise.classification
        targetComboComprise.comboProducts = arrayListOf()
        targetComboComprise.comboProducts?.add(comboProduct)
        // animateRemoveProduct finds the tile to remove by group and forLocate, so only those
        // fields and minQuantity matter here.
        animateRemoveProduct(targetComboComprise)
    }

    /**
     * Returns with no change when the tile or the stored list is null.
     */
    fun animateRemoveProduct(comboComprise: ComboComprise?) {
        if(comboComprise == null) {
            return
        }
        if(comboComprises == null) {
            return
        }

        // 获取当前已选所有商品集合
        var getUserComprises = comboComprises?.filter { it?.isEmptyRound == false }

        var maxIndex = -1
        var selectCount = -1

        // 找到与分组相匹配且forLocate相同的商品作为移除位置
        val userComprises = arrayListOf<ComboComprise>()
        // Every product tile of the same group gets its count lowered by one. The tile whose
        // forLocate matches is picked for removal, and if several match, the last one is picked.
        // selectCount keeps the group's count after the decrement, or -1 if the group had no such
        // tile.
        for((index, comprise) in (getUserComprises ?: listOf()).withIndex()) {
            if(comprise.idx == (comboComprise.idx ?: -1)) {
                if (comprise.isIncludeRound == 0) {
                    comprise.selectCouponNum = comprise.selectCouponNum - 1
                    selectCount = comprise.selectCouponNum

                    if(comprise.forLocate == comboComprise.forLocate) {
                        maxIndex = index
                    }else {
                        userComprises.add(comprise)
                    }
                }else {
                    userComprises.add(comprise)
                }
            }else {
                userComprises.add(comprise)
            }
        }

        //3. 空品项展示
        val emptyComboComprises = comboComprises?.filter { it?.isEmptyRound == true }
        var emptyProductIndex = -1
        var insertEmptyComprise: ComboComprise? = null
        // An existing placeholder for the group just has its count lowered and is refreshed in
        // place.
        for((index, comprise) in (emptyComboComprises ?: listOf()).withIndex()) {
            if(comprise.idx == (comboComprise.idx ?: -1)) {
                comprise.selectCouponNum = comprise.selectCouponNum - 1
                emptyProductIndex = index
                insertEmptyComprise = comprise
            }
            userComprises.add(comprise)
        }

        // 存在对应的空品项时，刷新该空品项
        if(emptyProductIndex >= 0) {
            val curIndex = (getUserComprises?.size ?: 0) +  emptyProductIndex
            imageAdapter?.replaceItem(curIndex, insertEmptyComprise)
        }else {
            // If no placeholder exists and the group drops below its minimum, a new placeholder is
            // inserted before the first empty tile of a later group. For example, with 4 non-empty
            // tiles and one empty tile of a later group, the new placeholder goes to 4 + 0 = 4.
            if(selectCount >= 0 && (comboComprise.minQuantity ?: 0) > selectCount) {
                // 已选数量少于最少选择数量时，插入空品项
                val index = emptyComboComprises?.indexOfFirst { (it.idx ?: -1) > (comboComprise.idx ?: -1) }
                var minIndex = index ?: -1
                if(minIndex == -1) {
                    minIndex = emptyComboComprises?.size ?: 0
                }
                // The product tile being removed is still in the adapter, because its removal is
                // posted below. That is why the position counts it among the non-empty tiles.
                var emptyProductIndex = (getUserComprises?.size ?: 0) +  minIndex
                createComboComprise(comboComprise, null)?.apply {
                    selectCouponNum = selectCount
                    insertItemAt(emptyProductIndex, this)
                }
            }
        }

        // Scrolling first lets the removed tile be visible for its exit animation. If no tile
        // matched, maxIndex stays -1 and the removal calls below return early.
        imageRecyclerView?.scrollToPosition(maxIndex)
        // 显示移除拖拽下来的商品
        post {
            // A tile with no bound view holder, such as one that is off screen, is removed at once
            // without animation.
            val removeFlyView = imageRecyclerView?.findViewHolderForAdapterPosition(maxIndex)
            if(removeFlyView !is DynamicComboImageAdapter.ProductImageVH) {
                removeItemAt(maxIndex)
            }else {
                val curFlyImage = removeFlyView.getProductImage()
                val curTitleFView = removeFlyView.getBgImage()
                val curContentView = removeFlyView.getTopRightIcon()
                if(curFlyImage != null && curTitleFView != null && curContentView != null) {
                    // The image shrinks to nothing over 300 ms. The tile and its position go to
                    // ComboStopListener when that animation stops, while the background and corner
                    // icon fade out.
                    val flyImageAnimator = ViewAnimator.animate(curFlyImage)
                        .scaleX(1F, 0F)
                        .property("scaleY", 1F, 0F)
                        .duration(300)
                        .interpolator(AccelerateDecelerateInterpolator())
                        .onStop(ComboStopListener(this, maxIndex)).start()
                    val BEZIER_0_0_0P2_1 = BezierInterpolator(0.5f, 0.0f, 0.2f, 1.0f)
                    val titleFlyAnimator = ViewAnimator.animate(curTitleFView)
                        .property("alpha", 1F, 0F).duration(200)
                        .translationY(bottomOffset, 0F)
                        .duration(300)
                        .interpolator(BEZIER_0_0_0P2_1).start()
                    val contentViewAnimator = ViewAnimator.animate(curContentView)
                        .property("alpha", 1F, 0F).duration(300)
                        .interpolator(AccelerateInterpolator()).start()
                }else {
                    removeItemAt(maxIndex)
                }
            }
        }

        // These updates run before the posted removal, so comboComprises still holds the tile that
        // is animating out.
        comboComprises = imageAdapter?.getItems()
        selectedCount--
        updateSelectedCount()
    }

    /**
     * Copies a group's rules into a new tile. Given a product, the tile stands for that product;
     * given null, it is an empty placeholder marked isEmptyRound.
     */
    fun createComboComprise(comboComprise: ComboComprise?, comboProduct: ComboProduct?): ComboComprise? {
        if(comboComprise == null) {
            return null
        }
        // 最少选择数量为0且未选择时，不生成品项
        if((comboComprise.minQuantity == 0) && comboComprise.selectCouponNum == 0) {
            // A null minQuantity does not equal 0, so a group with an unknown minimum still gets a
            // tile.
            return null
        }
        val defaultComprise = ComboComprise()
        defaultComprise.classification = comboComprise?.classification ?: 0
        defaultComprise.forLocate = comboProduct?.forLocate ?: ""
        defaultComprise.className = comboComprise?.className ?: ""
        defaultComprise.idx = comboComprise?.idx
        defaultComprise.maxQuantity = comboComprise?.maxQuantity
        defaultComprise.minQuantity = comboComprise?.minQuantity
        defaultComprise.isIncludeRound = comboComprise?.isIncludeRound
        defaultComprise.isSingleChoice = comboComprise.isSingleChoice
        defaultComprise.selectCouponNum = comboComprise.selectCouponNum
        // A product with no position gets dcGroupIndex -1, which puts it before any positioned
        // product of its group in animateAddToRound's ordering.
        if(comboProduct != null) {
            defaultComprise.dcGroupIndex = comboProduct.position ?: -1
            defaultComprise.comboProducts = arrayListOf()
            defaultComprise.comboProducts?.add(comboProduct)
        }else {
            defaultComprise.isEmptyRound = true
        }
        return defaultComprise
    }

    fun insertItemAt(position: Int?, eleType: ComboComprise?) {
        val position = position ?: -1
        val aimPosition = imageAdapter?.itemCount ?: 0

        // Positions from 0 up to the current item count are accepted, so a tile can be appended at
        // the end. Null positions or tiles are ignored.
        if(position < 0 || position > aimPosition) return
        if(eleType == null) return
        imageAdapter?.insertItem(position, eleType)
        // 超过12个时改为五列，并刷新第一个空品项及之后的item
        val adaptCount = imageAdapter?.itemCount ?: 0
        // When the 13th tile arrives, the grid switches to five columns. Tiles from the first
        // placeholder in comboComprises onward are redrawn so they pick up the new column width.
        if(adaptCount > SPAN_COLUMN_COUNT_FOUR * 3) {
            gridLayoutManager?.spanCount = SPAN_COLUMN_COUNT_FIVE
            imageRecyclerView?.layoutManager = gridLayoutManager
            val curIndex = comboComprises?.indexOfFirst { it?.isEmptyRound == true }
            if(curIndex != null && curIndex >= 0) {
                if(adaptCount > curIndex) {
                    imageAdapter?.notifyItemRangeChanged(curIndex, adaptCount - curIndex)
                }
            }
        }
    }

    /**
     * Uses the same bounds check as insertItemAt. After a removal leaves 12 or fewer tiles, the
     * grid goes back to four columns and redraws tiles from the first placeholder on.
     */
    fun removeItemAt(position: Int?) {
        val position = position ?: -1
        val aimPosition = imageAdapter?.itemCount ?: 0

        if(position < 0 || position > aimPosition) return
        imageAdapter?.removeItem(position)
        // 不超过12个时改回四列，并刷新第一个空品项及之后的item
        val adaptCount = imageAdapter?.itemCount ?: 0
        if(adaptCount <= SPAN_COLUMN_COUNT_FOUR * 3) {
            gridLayoutManager?.spanCount = SPAN_COLUMN_COUNT_FOUR
            imageRecyclerView?.layoutManager = gridLayoutManager
            val curIndex = comboComprises?.indexOfFirst { it?.isEmptyRound == true }
            if(curIndex != null && curIndex >= 0) {
                if(adaptCount > curIndex) {
                    imageAdapter?.notifyItemRangeChanged(curIndex, adaptCount - curIndex)
                }
            }
        }
    }

    /**
     * Formats the title from the two counters. Callers update it after changing selectedCount.
     */
    private fun updateSelectedCount() {
        var titleStr = getContext().getString(R.string.product_dc_already_select, selectedCount, totalCount)
        titleView?.text = titleStr
    }

    /**
     * The last argument receives the product's image from animateAddToRound; it is passed through
     * to the fly helper unchanged.
     */
    private fun animateFlyToPlate(productImageLayout: ViewGroup?, startLocation: IntArray, imageView: View?, position: Int?, SKU: String?) {
        if(productImageLayout == null || imageView == null) return
        if((position ?: -1) < 0) return
        val mMoveView = imageView?.findViewById<McdImage>(R.id.mcd_image_product)
        // A target that is not laid out, or not a ViewGroup, skips the flight and only clears the
        // tile's add flag so the tile shows at once.
        val contentView = gridLayoutManager?.findViewByPosition(position ?: -1)
        if (contentView !is ViewGroup) {
            // 不显示
            setShowDCAddAnimation(position)
            return
        }
        val endLocation = intArrayOf(0, 0)
        contentView?.getLocationInWindow(endLocation)
        // The landing point is shifted 15 px left and 45 px up from the tile's top-left corner.
        endLocation[0] -= 15
        endLocation[1] -= 45
        // The dragged image flies from the start point to the tile. When it stops, the tile's add
        // flag is cleared and the tile is redrawn.
        ProductAnimHelper.flyImageFromPoint(
            getContext(),
            startLocation,
            endLocation,
            mMoveView,
            0.4f,
            productImageLayout,
            SKU,
            object : AnimStopListener{
                override fun onAnimStop() {

                    setShowDCAddAnimation(position)
                }

            })

        // After a 200 ms delay, the tile is found again by adapter position. If no matching holder
        // is bound, the grow animation is skipped.
        imageRecyclerView?.postDelayed(Runnable {
            val item = imageRecyclerView?.findViewHolderForAdapterPosition(position ?: -1)
            if (item !is DynamicComboImageAdapter.ProductImageVH) {
                return@Runnable
            }
            // 显示动画
            val curProductImage = item.getProductImage()
            val dcChoiceStr = item.getBgImage()
            if (curProductImage == null || dcChoiceStr == null) return@Runnable
            // 设置放大的点
            curProductImage.scaleX = 0f
            // Scale starts at zero so the image can pop in from nothing.
            curProductImage.scaleY = 0f

            // 设置原有的宽高
            dcChoiceStr?.layoutParams?.apply {
                // The background starts with zero height before it is faded in.
                height = 0
            }


            val BEZIER_0_0_0P2_1 = BezierInterpolator(0.5f, 0.0f, 0.2f, 1.0f)
            // The image overshoots to 1.1, dips to 0.8 and settles at 1 over 600 ms.
            // ImageScaleResetListener receives the image when the animation stops.
            val productImageAnimator = ViewAnimator.animate(curProductImage)
                .scaleX(0F, 1.1F, 0.8F, 1F)
                .property("scaleY", 0F, 1.1F, 0.8F, 1F)
                .duration(600)
                .interpolator(AccelerateDecelerateInterpolator())
                .onStop(ImageScaleResetListener(curProductImage))
                .start()
            // The background fades in and slides down by bottomOffset over the same 600 ms as the
            // image.
            val dcChoiceStrAnimator = ViewAnimator.animate(dcChoiceStr)
                .property("alpha",  0F, 1F).duration(200)
                .translationY(0F, bottomOffset)
                .duration(600)
                .interpolator(BEZIER_0_0_0P2_1).start()
        }, 200)
    }
}
