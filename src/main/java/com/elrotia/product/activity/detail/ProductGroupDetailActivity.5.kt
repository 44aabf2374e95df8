package com.elrotia.product.activity.detail

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.generic.RoundingParams
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailCoffeeAdapter
import com.elrotia.product.adapter.detail.DetailCoffeeStandardsAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.detail.contract.DetailMoveListener
import com.elrotia.product.detail.contract.ProductDetailView
import com.elrotia.product.widget.DynamicComboAnimationView
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.ProductAssociationView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.elrotia.product.widget.ProductUpgradeView
import java.math.BigDecimal

class ProductGroupDetailActivity : BaseProductDetailActivity(), ProductDetailView, DetailMoveListener {

    private var mDetailInput: ProductDetailInput? = null
    private var mRightInfo: RightInfo? = null
    private var mIsRightInfo = false // 是不是右卡模式

    private var mProductsList: ArrayList<ProductDetailInfo>? = null // 套餐明细

    private var mComplimentaryAdapter: DetailSetMealAdapter? = null // 赠品

    private var mSetMealAdapter: DetailSetMealAdapter? = null
    private var mCoffeeAdapter: DetailCoffeeAdapter? = null
    private var mCoffeeStandardsAdapter: DetailCoffeeStandardsAdapter? = null

    private val mOmmOnlyAssistGroupMap = HashMap<String, ComboSelectionState>()
    private var isOmmOnlyMiddle: Boolean? = null

    class ComboSelectionState {
        var enabled: Boolean? = false
        var selected: Boolean? = false
        var title: String? = ""
        var subtitle: String? = ""
        var counts = HashMap<String, Int>()
    }

    private var mAddCartListener: View.OnClickListener? = null

    private var mAddCartByOhCardListener: View.OnClickListener? = null

    private var mRestoreListener: View.OnClickListener? = null

    private var mTopCorner = 0f // 顶部圆角

    private fun finishPage() {
        // The background is made transparent first so it does not show while the page finishes.
        findViewById<View>(R.id.view_detail_bg)?.alpha = 0f
        finishWithResult()
    }

    /**
     * 格式化右卡商品
     * @param rightInfo 右卡商品
     * @param defaultRightInfo 默认右卡商品
     */
    private fun formatRightCardProduct(rightInfo: RightInfo?, defaultRightInfo: RightInfo?) {
        mRightInfo = rightInfo
        // With a right card, hasBogo or type 7 switches to right-card mode; the bottom buttons are
        // chosen in priority order: type 7 first, then no card held and not an OMM-only product or
        // ordered with another order, then member price without student rights.
        if(mRightInfo != null) {
            parseRightInfo(mRightInfo!!)
            if(mProductDetailInfo?.hasBogo == true){
                mIsRightInfo = true
            }
            if(mProductDetailInfo?.type == 7) {
                mIsRightInfo = true
                if(isOMMProduct()){
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.bindAddCartListeners(mDetailInput?.hasCard == true, mAddCartListener, mAddCartByOhCardListener)
                } else {
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.bindListeners(mAddCartListener, mAddCartByOhCardListener)
                }
            } else if(mDetailInput?.hasCard != true && (!isOMMProduct() || isWithOrder())) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.bindOhCardListeners(mAddCartListener, mAddCartByOhCardListener)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(mRightInfo)
            } else if(mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE && !haveStudentPermission(mProductDetailInfo)) { // 会员价且没有学生权益
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.bindClickListeners(mRestoreListener, mAddCartListener)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(mRightInfo)
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.bindClickListeners(mRestoreListener, mAddCartByOhCardListener)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(mRightInfo)
            }
        } else {
            // Without a right card, the default card style is applied only to isOmmOnly products;
            // every other case falls back to restore plus normal add-to-cart.
            if(defaultRightInfo != null && mProductDetailInfo?.isOmmOnly == true){ // 使用默认右卡
                mIsRightInfo = false
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).bindOhCardListeners(mAddCartListener,  mAddCartByOhCardListener)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(defaultRightInfo)
            } else {
                mIsRightInfo = false
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.bindClickListeners(mRestoreListener, mAddCartListener)
            }
        }
    }

    // 行为格式化业务名称
    private fun getBelongPage() : String {
        // beType 1, 2 and 3 map to the pick-up, delivery and coffee page names; any other value or
        // a null input gives an empty string.
        return when(mDetailInput?.beType) {
            1 -> "到店取餐详情页"
            2 -> "麦乐送详情页"
            3 -> "麦咖啡详情页"
            else -> ""
        }
    }

    /**
     * Returns the gift price plus the coffee total only when both adapters exist; a gift adapter
     * alone gives null, and a null gift price makes the whole result null.
     */
    internal fun getSelectCoffeePrice() : BigDecimal?{
        if(mComplimentaryAdapter == null && mCoffeeAdapter == null){
            return null
        }
        if(mComplimentaryAdapter != null && mCoffeeAdapter != null){
            return mComplimentaryAdapter?.getSelectedPrice()?.add(mCoffeeAdapter?.getTotalPrice())
        } else if(mCoffeeAdapter != null){
            return mCoffeeAdapter?.getTotalPrice()
        }
        return null
    }

    /**
     * Same rule as the coffee price, using the set meal adapter: a gift adapter alone yields null.
     */
    internal fun getSelectGroupPrice() : BigDecimal? {
        if(mComplimentaryAdapter == null && mSetMealAdapter == null){
            return null
        }
        if(mComplimentaryAdapter != null && mSetMealAdapter != null){
            return mComplimentaryAdapter?.getSelectedPrice()?.add(mSetMealAdapter?.getSelectedPrice())
        } else if(mSetMealAdapter != null){
            return mSetMealAdapter?.getSelectedPrice()
        }
        return null
    }

    private fun goToInit() {

        // The top-bar back and share icons fade out while the close icon fades in over 300 ms; the
        // views are restored only after the animation stops so the layout does not change
        // mid-fade.
        ViewAnimator.animate(findViewById<ImageView>(R.id.iv_top_bar_back)).alpha(1f, 0f).duration(300)
            .andAnimate(findViewById<ImageView>(R.id.iv_down_to_close)).alpha(0f, 1f).duration(300)
            .andAnimate(findViewById<ImageView>(R.id.iv_share)).alpha(1f, 0f).duration(300).start().onStop(object : AnimationListener.Stop {
                override fun onStop() {
                    val complimentaryView = findViewById<ProductComplimentaryView>(R.id.product_complimentary)
                    val complimentaryRecyclerView = findViewById<RecyclerView>(R.id.rv_complimentary)
                    changeComplimentaryView(complimentaryView, complimentaryRecyclerView, true)
                    val associationFloatView = findViewById<RecyclerView>(R.id.rv_association)
                    val associationView = findViewById<ProductAssociationView>(R.id.product_group_association_view)
                    showOrHideAssociationFloatView(associationFloatView, associationView, true)
                    val upViewUp = findViewById<ProductUpgradeView>(R.id.view_upgrade)
                    // The plain under-image view replaces the rounded one only when the upgrade
                    // view is gone.
                    if (upViewUp != null && upViewUp.visibility == View.GONE) {
                        findViewById<View>(R.id.view_under_image)?.visibility = View.VISIBLE
                        findViewById<View>(R.id.view_under_image_round)?.visibility = View.GONE
                    }
                    val imageView = findViewById<McdImage>(R.id.iv_header_image_bg)
                    val hierarchy = imageView.hierarchy
                    // Only the two top corners are rounded, with radius mTopCorner, matching the
                    // white top-corner background set on the dialog.
                    hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(mTopCorner, mTopCorner, 0f, 0f))
                    val binding = findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)
                    binding?.setBackgroundResource(R.drawable.product_bg_white_top_corner)
                    val viewDynamicCombo = findViewById<DynamicComboAnimationView>(R.id.view_group_dynamic_combo_anim)
                    viewDynamicCombo?.setBackgroundDrawable(false)
                }
            })
    }

    private fun hasRights() : Boolean {
        return mProductDetailInfo?.promotionInfo?.hasRights ?: false
    }

    /**
     * 初始化可免单品的层级状态
     */
    private fun initOmmOnlyAssistSet() {
        // The map is rebuilt from scratch, so states recorded for an earlier product list are
        // dropped; products with an empty or null matchedSpecsCode get no entry, and duplicate
        // codes share one state.
        mOmmOnlyAssistGroupMap.clear()
        mProductsList?.forEach { productDetailInfo ->
            if(!TextUtils.isEmpty(productDetailInfo.matchedSpecsCode)){
                productDetailInfo.matchedSpecsCode?.let {
                    mOmmOnlyAssistGroupMap[it] = ComboSelectionState()
                }
            }
        }
    }

    /**
     * 初始化可免单品的状态
     */
    private fun initOmmOnlyStatus() {
        val defaultCodes = mCoffeeStandardsAdapter?.getDefaultSpecCodes()
        val csv = StringBuilder().apply {
            for(i in 0 until (defaultCodes?.size ?: 0)) {
                if(i > 0) {
                    append(",")
                }
                append(defaultCodes?.get(i))
            }
        }.toString()

        // The key is the default spec codes joined by commas, e.g. codes A and B give "A,B"; with
        // no defaults the key is an empty string, and a missing entry is created so later calls
        // reuse the same state.
        var comboSelectionState = mOmmOnlyAssistGroupMap[csv]
        if(comboSelectionState == null) {
            comboSelectionState = ComboSelectionState()
            mOmmOnlyAssistGroupMap[csv] = comboSelectionState
        }
        // The selected flag is captured from the product only while the state has never been
        // evaluated, so a later change to isOmmOnly does not overwrite the first recorded choice.
        if(comboSelectionState.enabled == false){
            comboSelectionState.selected = mProductDetailInfo?.isOmmOnly
        }
        // This runs after the selection was captured, so an outer flag forces the product into
        // whole-combo mode without changing the stored selected value.
        if(isOmmProductFromOuter() == true) {
            mProductDetailInfo?.isOmmOnly = isOmmProductFromOuter()
        }
        isOmmOnlyMiddle = comboSelectionState.selected
        if(mProductDetailInfo?.isOmmOnly == true){
            exclusiveInclude = "套餐"
            this.exclusiveProdCode = mProductDetailInfo?.code
            return
        } else {
            // The counts map of the state becomes the shared assist map, so changes to it persist
            // per spec combination across calls.
            mOmmOnlyAssistMap = comboSelectionState.counts ?: HashMap()
            // An enabled state means the combo items were already scanned for this key; the cached
            // title and subtitle are reused instead of scanning again.
            if(comboSelectionState.enabled == true) {
                this.exclusiveInclude = comboSelectionState.title
                this.exclusiveProdCode = comboSelectionState.subtitle
                return
            } else {
                // Collects every sub-item marked isOmmOnly, whether or not it is a default, to
                // build the comma-joined code list shown as the exclusive code.
                val tmpComboProductList = ArrayList<ComboProduct?>()
                if(!ExtendUtil.isListNull(mProductDetailInfo?.comboItems)){
                    mProductDetailInfo?.comboItems!!.forEach { comboComprise ->
                        val productList = comboComprise?.comboProducts?.filter { comboProduct ->
                            comboProduct?.isOmmOnly ?: false
                        } // 可免的才加入数组
                        if(!ExtendUtil.isListNull(productList)){
                            tmpComboProductList.addAll(productList!!)
                        }
                        // A sub-item counts as chosen when it is the default (isDefault == 1) or
                        // has a positive quantity; only chosen isOmmOnly items mark the whole
                        // product isOmmOnly and register their codes.
                        val tempList = comboComprise?.comboProducts?.filter { comboProduct ->
                            comboProduct?.isDefault == 1 || (comboProduct?.quantity ?: 0) > 0
                        }
                        if(!ExtendUtil.isListNull(tempList)){
                                tempList!!.forEach { comboProduct ->
                                    if(comboProduct?.isOmmOnly == true) {
                                        mProductDetailInfo?.isOmmOnly = true
                                        comboProduct.code?.let {
                                            this.addOmmOnlyProductCode(it)
                                        }
                                    }
                                }
                        }
                    }
                }
                // Marked enabled even when no item qualifies, so an empty scan is not repeated for
                // this key.
                comboSelectionState.enabled = true
                if(!ExtendUtil.isListNull(tmpComboProductList)){
                    this.exclusiveInclude = "套餐子项"
                    // Codes are joined in the order the combo groups and their products appear,
                    // e.g. two items X and Y give "X,Y"; a null code is appended as the text
                    // "null".
                    this.exclusiveProdCode = StringBuilder().apply {
                        for(i in 0 until tmpComboProductList.size) {
                            if(i > 0) {
                                append(",")
                            }
                            append(tmpComboProductList[i]?.code)
                        }
                    }.toString()
                    comboSelectionState.title = this.exclusiveInclude
                    comboSelectionState.subtitle = this.exclusiveProdCode
                }
            }

        }
        // Only reached when the combo state was already enabled but had no matching items, or was
        // just evaluated here; every branch that sets the exclusive fields from a known source
        // returns before this call.
        updateOmmOnlyStatus()
    }
}
