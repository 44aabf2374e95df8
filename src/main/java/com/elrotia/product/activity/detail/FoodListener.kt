/*
 * Receives the combo detail food list callbacks from DetailFoodListAdapter and forwards each one
 * to ProductDynamicComboActivity: item selection, expand or collapse, customization, removal and
 * adding a customized product. Selecting, removing or adding updates the adapter, recomputes the
 * price with refreshDCPrice, then re-checks the gold bean view through a visibility callback that
 * holds this listener. The header plate images are then updated. For a dynamic combo this goes
 * through refreshDynamicComboSuperView. Otherwise an empty product image is added or changed, and
 * the meal animation runs from a runnable posted to a view's message queue.
 */
package com.elrotia.product.activity.detail

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.product.tracking.SerializationUtil
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailFoodListAdapter
import com.elrotia.product.model.ComboItemInput

internal class FoodListener(
    private val activity: ProductDynamicComboActivity
) : DetailFoodListAdapter.FoodListListener {

    /**
     * The helper runnables and callbacks hold only this listener and reach the activity through
     * this getter.
     */
    fun getActivity(): ProductDynamicComboActivity = this.activity

    /**
     * Selects the product, refreshes the price and the gold bean view, then branches on
     * priceShowStyle. Styles other than 1 and 2 go straight to addMealAnimation. For style 1 or 2,
     * a head item with fixedPriceType 1 or 2 is marked customized, collapsed and given image
     * handling, and the method returns. Any other head item, or a null one, falls through to the
     * fallback at the end.
     */
    override fun onFoodItemClick(
        position: Int?,
        product: ComboProduct?,
        itemView: View?,
        selectedProduct: ComboProduct?
    ) {
        this.activity.onItemSelect(product, selectedProduct)
        val presenter = this.activity.mDCPresenter
        this.activity.refreshDCPrice()
        val productRv = this.activity.findViewById<RecyclerView>(R.id.rv_product)
        this.activity.checkNeedShowGoldenBeanView(
            recyclerView = productRv,
            isComboScroll = true,
            list = this.activity.mList,
            lastItemFullVisible = GoldBeanVisibilityAfterFoodClick(this)
        )
        val adapter = this.activity.mAdapter
        // A null position is passed as -1. A null head item skips the fixed-price branch.
        val headItem = adapter?.getItem(position ?: -1)
        val style = this.activity.mProductDetailInfo?.priceShowStyle
        if (style == 1 || style == 2) {
            if (headItem != null) {
                val fixedType = headItem.fixedPriceType
                if (fixedType == 1 || fixedType == 2) {
                    this.activity.mAdapter?.updateCustomized(
                        if (position == null) -1 else position.toInt(),
                        -1,
                        this.activity.mProductDetailInfo
                    )
                    this.activity.mAdapter?.setExpanded(position, false)
                    val p = this.activity.mDCPresenter
                    // Taken when there is no presenter or when it is a dynamic combo. With no
                    // presenter, addMealAnimation runs the single-mode animation and schedules
                    // showAllImageView. A dynamic combo refreshes the super view only when
                    // plateShow is 1.
                    if (p == null || p.isDynamicCombo) {
                        this.addMealAnimation(position, itemView, product, headItem, true)
                        return
                    }
                    val show = headItem.plateShow
                    // A null plateShow counts as shown, and only an explicit 0 skips the image
                    // update. Both paths return, so fixed-price items never reach the fallback at
                    // the end.
                    if (show == null || show != 0) {
                        val added = this.activity.addEmptyProductImage(
                            headItem,
                            this.activity.mProductDetailInfo,
                            product?.code
                        )
                        // When addEmptyProductImage returns true, the seven image containers are
                        // rebuilt and the animation is posted in single mode (kind 0). Otherwise
                        // the existing image is changed and the animation is posted in non-single
                        // mode (kind 1).
                        if (added) {
                            val a = this.activity
                            a.initProductImageView(
                                a.mProductImage,
                                true,
                                this.activity.findViewById<RelativeLayout>(R.id.rl_image_one),
                                this.activity.findViewById<RelativeLayout>(R.id.rl_image_two),
                                this.activity.findViewById<RelativeLayout>(R.id.rl_image_three),
                                this.activity.findViewById<RelativeLayout>(R.id.rl_image_four),
                                this.activity.findViewById<RelativeLayout>(R.id.rl_image_five),
                                this.activity.findViewById<RelativeLayout>(R.id.rl_image_six),
                                this.activity.findViewById<RelativeLayout>(R.id.rl_image_seven)
                            )
                            headItem.forLocate = product?.forLocate ?: ""
                            itemView?.post(DelayedMealAnimation(0, this, position, itemView, product))
                        } else {
                            this.activity.changeEmptyProductImage(headItem.choicesCode, product)
                            itemView?.post(DelayedMealAnimation(1, this, position, itemView, product))
                        }
                        return
                    }
                    return
                }
            }
        } else {
            // Price styles other than 1 and 2 skip the image slot handling and animate in
            // non-single mode.
            this.addMealAnimation(position, itemView, product, headItem)
            return
        }
        // Reached for style 1 or 2 when the head item is null or its fixedPriceType is neither 1
        // nor 2.
        val p = this.activity.mDCPresenter
        if (p != null && !p.isDynamicCombo) {
            this.activity.changeEmptyProductImage(headItem?.choicesCode, product)
        }
        this.addMealAnimation(position, itemView, product, headItem)
    }

    /**
     * For a dynamic combo, no animation plays; only head items with plateShow == 1 refresh the
     * super view. Otherwise, including when there is no presenter, the meal animation runs. In
     * single mode, showAllImageView is also scheduled on the product list 300 ms later.
     */
    private fun addMealAnimation(
        position: Int?,
        itemView: View?,
        product: ComboProduct?,
        headItem: ComboComprise?,
        isSingle: Boolean = false
    ) {
        val p = this.activity.mDCPresenter
        if (p != null && p.isDynamicCombo) {
            if (headItem?.plateShow == 1) {
                this.activity.refreshDynamicComboSuperView(1, position, product?.code, itemView)
            }
        } else {
            this.startMealAnimation(position, itemView, product, isSingle)
            if (isSingle) {
                val host = this.activity.findViewById<View>(R.id.rv_product) as RecyclerView?
                host?.postDelayed(ShowAllImageRunnable(this), 300L)
            }
        }
    }

    /**
     * Animates from the tapped row's product image into set_meal_root_view. Nothing happens if the
     * position has no adapter item, the item view is null, or the row lacks mcd_image_product. The
     * posted runnables call this method, so it must not be private.
     */
    fun startMealAnimation(
        position: Int?,
        itemView: View?,
        product: ComboProduct?,
        isSingle: Boolean = false
    ) {
        val adapter = this.activity.mAdapter
        val item = adapter?.getItem(position ?: -1)
        if (item != null) {
            val view = itemView?.let { it.findViewById<View>(R.id.mcd_image_product) as McdImage? }
            if (view != null) {
                this.activity.setProductImageAnimation(
                    item,
                    product,
                    view,
                    this.activity.findViewById<RelativeLayout>(R.id.set_meal_root_view),
                    isSingle
                )
            }
        }
    }

    /**
     * Expanding stores the position as the expanded one, and collapsing clears it with -1. Both
     * cases then call setExpanded(position, false). The complimentary view refresh is posted to
     * the product list, so it runs on a later main-thread pass rather than inside the click.
     */
    override fun onFoodMoreClick(position: Int?, isMore: Boolean) {
        if (isMore) {
            this.activity.mAdapter?.setExpandPosition(position)
        } else {
            this.activity.mAdapter?.setExpandPosition(-1)
        }
        this.activity.mAdapter?.setExpanded(position, false)
        // The cast is non-null, so the layout must contain rv_product or this click throws.
        val productRv = this.activity.findViewById<View>(R.id.rv_product) as RecyclerView
        productRv.post(ComplimentaryViewRefresh(this))
    }

    /**
     * Stores the input as the activity's current combo input. If the product code is in the
     * mCusDcProductDetail cache, the detail is served from there; otherwise mPresenter is asked to
     * load it. Any missing position defaults to -1.
     */
    override fun onCustomizedClick(comboItemInput: ComboItemInput?) {
        if (comboItemInput == null) return
        this.activity.mComboInput = comboItemInput
        val presenter = this.activity.mDCPresenter
        if (this.activity.mProductDetailInput == null) return
        // The request is a deep copy, so setting productCode for the child leaves the activity's
        // own mProductDetailInput unchanged. If the copy is not a ProductDetailInput, null is sent
        // to the loader.
        val childInput = (SerializationUtil.deepCopy(this.activity.mProductDetailInput) as? ProductDetailInput)?.also { it.productCode = comboItemInput.code }
        // A cached entry goes straight to onProductDetailResult without calling the loader.
        // Because containsKey is used, a key stored with a null value still counts as cached.
        if (this.activity.mCusDcProductDetail.containsKey(comboItemInput.code)) {
            val out = this.activity.mCusDcProductDetail[comboItemInput.code]
            this.activity.onProductDetailResult(
                comboItemInput.parentPosition ?: -1,
                comboItemInput.childPosition ?: -1,
                comboItemInput.comboPosition ?: -1,
                out,
                true,
                null
            )
            return
        }
        val p = this.activity.mPresenter
        if (p != null) {
            p.loadProductDetail(
                comboItemInput.parentPosition ?: -1,
                comboItemInput.childPosition ?: -1,
                childInput,
                true,
                comboItemInput.comboPosition ?: -1
            )
        }
    }

    /**
     * Removes the closed selection from the adapter, then refreshes the price and the gold bean
     * visibility. Last, the header images are refreshed in mode 2 unless the parent item has
     * plateShow 0.
     */
    override fun onCloseClick(input: ComboItemInput?, selectedView: View?) {
        // Only items flagged isOmmOnly at combo position 0 trigger this call. The code is passed
        // as the second argument here, whereas addProduct passes it as the first.
        if (input != null && input.isOmmOnly == true) {
            val pos = input.comboPosition
            if (pos != null && pos == 0) {
                this.activity.updateOmmOnlyStatus(null, input.code)
            }
        }
        val presenter = this.activity.mDCPresenter
        this.activity.mAdapter?.removeItem(
            input?.parentPosition,
            input?.childPosition,
            input?.comboPosition
        )
        this.activity.refreshDCPrice()
        val productRv = this.activity.findViewById<RecyclerView>(R.id.rv_product)
        this.activity.checkNeedShowGoldenBeanView(
            recyclerView = productRv,
            isComboScroll = true,
            list = this.activity.mList,
            lastItemFullVisible = GoldBeanVisibilityAfterClose(this)
        )
        val adapter = this.activity.mAdapter
        val headItem = adapter?.getItem(input?.parentPosition ?: -1)
        if (headItem != null) {
            val show = headItem.plateShow
            if (show == null || show != 0) {
                this.activity.refreshHeaderProductImage(2, input, selectedView)
            }
        }
    }

    /**
     * Applies a customized product chosen for a parent and child position. isOmmOnly codes are
     * reported to updateOmmOnlyStatus. The product is then stored in the adapter, the row is
     * collapsed, and the price and gold bean view are refreshed. Finally the header images are
     * updated unless plateShow is 0.
     */
    override fun addProduct(
        parent: Int?,
        child: Int?,
        combo: Int?,
        meal: ProductDetailInfo?,
        view: View?
    ) {
        if (meal != null && meal.isOmmOnly == true) {
            this.activity.updateOmmOnlyStatus(meal.code, null)
        }
        val presenter = this.activity.mDCPresenter
        this.activity.mAdapter?.updateCustomized(parent ?: -1, child, meal)
        this.activity.mAdapter?.setExpanded(parent, false)
        this.activity.refreshDCPrice()
        val productRv = this.activity.findViewById<RecyclerView>(R.id.rv_product)
        this.activity.checkNeedShowGoldenBeanView(
            recyclerView = productRv,
            isComboScroll = true,
            list = this.activity.mList,
            lastItemFullVisible = GoldBeanVisibilityAfterAdd(this)
        )
        val adapter = this.activity.mAdapter
        val headItem = adapter?.getItem(parent ?: -1)
        if (headItem != null) {
            val show = headItem.plateShow
            // A null plateShow counts as shown, as in onFoodItemClick; only 0 stops here.
            if (show != null && show == 0) {
                return
            }
            val p = this.activity.mDCPresenter
            if (p != null && p.isDynamicCombo) {
                this.activity.refreshDynamicComboSuperView(1, parent, meal?.code, view)
            } else {
                // On this non-dynamic path the result of addEmptyProductImage is ignored and the
                // image containers are always rebuilt. onFoodItemClick, by contrast, branches on
                // that result.
                this.activity.addEmptyProductImage(
                    headItem,
                    this.activity.mProductDetailInfo,
                    meal?.code
                )
                val a = this.activity
                a.initProductImageView(
                    a.mProductImage,
                    true,
                    this.activity.findViewById<RelativeLayout>(R.id.rl_image_one),
                    this.activity.findViewById<RelativeLayout>(R.id.rl_image_two),
                    this.activity.findViewById<RelativeLayout>(R.id.rl_image_three),
                    this.activity.findViewById<RelativeLayout>(R.id.rl_image_four),
                    this.activity.findViewById<RelativeLayout>(R.id.rl_image_five),
                    this.activity.findViewById<RelativeLayout>(R.id.rl_image_six),
                    this.activity.findViewById<RelativeLayout>(R.id.rl_image_seven)
                )
                // The animation takes a ComboProduct, so one is built from the detail info's code,
                // name, image and forLocate, with forLocate set to an empty string when missing.
                val comboProduct = ComboProduct()
                comboProduct.code = meal?.code
                comboProduct.forLocate = meal?.forLocate ?: ""
                comboProduct.image = meal?.image
                comboProduct.name = meal?.name
                // The animation is posted instead of run directly, so it runs on a later
                // main-thread pass after initProductImageView. If rv_product is missing, the
                // animation is skipped.
                val host = this.activity.findViewById<View>(R.id.rv_product) as RecyclerView?
                host?.post(DeferredMealAnimation(this, parent, view, comboProduct))
            }
        }
    }
}
