package com.elrotia.product.activity.detail

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.product.detail.ProductSpecPresenter
import app.product.tracking.SerializationUtil
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.model.detail.SpecItem
import com.elrotia.library.model.detail.SpecTypeItem
import com.elrotia.library.utils.NumberUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailCoffeeStandardsAdapter
import com.elrotia.product.model.ProductItem
import com.elrotia.product.widget.DynamicComboAnimationView
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import app.shared.product.view.detail.DetailMoveListener
import app.shared.product.view.detail.ProductDetailView
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

open class ProductGroupDetailActivity : BaseProductDetailActivity(), ProductDetailView, DetailMoveListener {

    private var mProductsList: ArrayList<ProductDetailInfo>? = null
    private var mProductsCopyList: ArrayList<ProductDetailInfo>? = null
    private var mCoffeeStandardsList: ArrayList<SpecTypeItem>? = null
    private var mCoffeeStandardsCopyList: ArrayList<SpecItem>? = null
    private var mPresenter: ProductSpecPresenter? = null
    private var mDetailInput: ProductDetailInput? = null
    private var mCoffeeStandardsAdapter: DetailCoffeeStandardsAdapter? = null
    private var mSpecTypes: Int = 0
    private var mCurrentSelectNumber = 1L

    class ComboSelectionState {
        var title: String? = ""
        var subtitle: String? = ""
        var selected:Boolean? = false
        var enabled:Boolean? = false
        var counts = HashMap<String, Int>()
    }
    private var mProductImage: String = ""
    private var mDefaultGroupCode = ArrayList<String>()

    private var mProductPrice: BigDecimal? = null
    private var mDcOriginalPrice: BigDecimal? = null
    private var mProductOriginalPrice: BigDecimal? = null
    private var mProductByMyCardPrice: BigDecimal? = null

    private var mCalcPrice:Boolean? = null

    /**
     * Initializes the views from the product detail data.
     */
    private fun initProductDetail(productDetailInfo: ProductDetailOutput?) {
        if (productDetailInfo == null) return
        ProductItem().apply {
            selectCount = mCurrentSelectNumber
        }
        findViewById<NumEditableView>(R.id.add_widget)?.apply {
            // The stepper starts at the current count with a floor of 1 and a cap of the server's
            // maxPurchaseQuantity, or 99 when that is missing.
            setData(
                mAddNumberListener, -1, mCurrentSelectNumber, 1L, productDetailInfo.maxPurchaseQuantity?.toLong() ?: 99L
            )
        }
        val productDetailInfo1 = productDetailInfo.product ?: return

        setMMembershipInfo(productDetailInfo.membershipInfo)
        setOmmProductFromOuter(productDetailInfo1.isOmmOnly)

        // For channel 1 the original price comes from the page input, and only when it was given;
        // otherwise the field keeps its earlier value.
        if (getProductChannel() == 1) {
            if (mDetailInput?.originalPrice != null) {
                mProductOriginalPrice = mDetailInput?.originalPrice!!
            }
        }

        setMOmmProductButtonInfo(productDetailInfo1.ommProductButton)
        formatRightCardProduct(productDetailInfo1.rightInfo, productDetailInfo1.ommProductButton)
        mProductsList = productDetailInfo1.products
        if (mProductsList.isNullOrEmpty()) return

        initOmmOnlyAssistSet()
        // The copy is taken before any spec selection runs, so it keeps the product list as the
        // server sent it.
        mProductsCopyList = SerializationUtil.deepCopy(mProductsList) as ArrayList<ProductDetailInfo>?
        val specTypes = productDetailInfo1.specTypes
        mSpecTypes = specTypes?.size ?: 0
        // Spec pickers show when there are two or more spec types, or one type with two or more
        // choices; a single type with one choice has nothing to pick.
        val shouldShowSpec = if (mSpecTypes > 1) {
            true
        } else if (mSpecTypes == 1) {
            (specTypes?.get(0)?.specs?.size ?: 0) > 1
        } else {
            false
        }
        setVisibility(shouldShowSpec)
        findViewById<TextView>(R.id.tv_standard).visibility = View.GONE
        val matchedSpecsCode = mProductsList?.get(0)?.matchedSpecsCode
        // With no presenter this yields null, so the adapter is built with no spec list and the
        // header falls back to the product's own image and text below.
        mCoffeeStandardsList = mPresenter?.run {
            productDetailInfo1.specTypes?.apply {
                if (isEmpty()) return@apply
                // handle default specs
                var matchedSpecList: ArrayList<Map<String, String>>? = null
                // An empty or null matchedSpecsCode leaves matchedSpecList null, so every spec
                // type takes its own default spec instead of a matched one.
                if (!TextUtils.isEmpty(matchedSpecsCode)) {
                    matchedSpecList = ArrayList<Map<String, String>>().apply {
                        matchedSpecsCode?.apply {
                            split(",").forEach {
                                // Each comma-separated entry must be exactly "type-spec"; an entry
                                // with no dash or with more than one dash is dropped instead of
                                // failing.
                                val split = it.split("-")
                                if (split.isNotEmpty() && split.size == 2) {
                                    add(mapOf(split[0] to split[1]))
                                }
                            }
                        }
                    }
                }

                forEach { specTypeItem ->
                    if (matchedSpecList != null) {
                        // A spec type whose code matches no entry gets no selectDefaultSpec call
                        // here, unlike the null-list branch, which calls it with null for every
                        // type.
                        matchedSpecList.forEachIndexed { _, it ->
                            specTypeItem?.code?.apply {
                                if (it.containsKey(this)) {
                                    mPresenter?.selectDefaultSpec(specTypeItem?.specs, it[this])
                                }
                            }
                        }
                    } else {
                        mPresenter?.selectDefaultSpec(specTypeItem?.specs, null)
                    }
                }
            }

        }

        mCoffeeStandardsAdapter = DetailCoffeeStandardsAdapter(
            this,
            mCoffeeStandardsList,
            mProductsList,
            mCoffeeStandardsListener,
            mDetailInput?.hasCard ?: false
        )

        findViewById<RecyclerView>(R.id.rv_standards)?.layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_standards)?.adapter =
            mCoffeeStandardsAdapter


        // init enabled
        val firstSelectedItem = mPresenter?.run {
            mCoffeeStandardsList?.run {
                if (isEmpty()) return@run null
                // find the default spec of the first spec type
                val firstItem = get(0)
                if (firstItem?.specs.isNullOrEmpty()) return@run null
                // Only the first spec type is read; its first spec flagged isDefault == 1 gives
                // the index whose enable state is applied to row 0.
                val indices = firstItem?.specs?.indices!!
                for (i in indices) {
                    if (firstItem?.specs!![i]?.isDefault == 1) {
                        return@run i.toString()
                    }
                }
                null
            }
        }
        if (!TextUtils.isEmpty(firstSelectedItem)) {
            if (mCoffeeStandardsAdapter != null) {
                mCoffeeStandardsAdapter?.updateEnableState(NumberUtil.getInteger(firstSelectedItem), 0)
            }
        }

        if (!mCoffeeStandardsList.isNullOrEmpty()) {
            // This snapshot is taken after the default specs were selected above, and hasClickable
            // later checks clicks against it.
            mCoffeeStandardsCopyList = SerializationUtil.deepCopy(mCoffeeStandardsList) as ArrayList<SpecItem>?
            // select the product matching the default spec codes
            val defaultSpecCodes = mCoffeeStandardsAdapter?.getDefaultSpecCodes()
            // An empty result from the adapter keeps the earlier default codes, but
            // switchSelectProduct still runs with that empty result.
            if (!defaultSpecCodes.isNullOrEmpty()) {
                mDefaultGroupCode.clear()
                mDefaultGroupCode.addAll(defaultSpecCodes)
            }
            switchSelectProduct(defaultSpecCodes)
        } else {
            mProductImage = productDetailInfo1.image ?: ""
            refreshHeaderProductImage(0, null, null)
            setTitleAndDescribe(
                productDetailInfo1, findViewById(R.id.tv_product_name),
                findViewById(R.id.tv_product_describe)
            )
            showProductLinks(productDetailInfo1.links, findViewById(R.id.product_nutrients))
            showPromotionTag(findViewById(R.id.promotion_tag), productDetailInfo1.promotionTags)
        }

        findViewById<RecyclerView>(R.id.rv_product)?.layoutManager =
            LinearLayoutManager(this)
    }

    fun isDcProduct(): Boolean {
        return getMProductDetailInfo()?.takeIf {
            it.type == 7
        } != null
    }

    private fun isOMMProduct(): Boolean {
        val productDetailInfo = getMProductDetailInfo() ?: return false
        return productDetailInfo.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE
    }

    private fun isWithOrder(): Boolean {
        return getMProductDetailInfo()?.promotionInfo?.withOrder ?: false
    }

    /*bottom business*/
    private fun onCalculatePrice() {
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.apply {
            onlyPriceShow = false
        }
        // Only an explicit false blocks the price request; null, meaning not yet known, still
        // calculates.
        if (mCalcPrice == false) {
            setCalcError()
        } else {
            // Member promotion products are priced with the promotion's membership code; all
            // others use the card id from the page input.
            if (isOMMProduct()) {
                calculateDCPrice(true, getMProductDetailInfo()?.promotionInfo?.membershipCode)
            } else {
                calculateDCPrice(true, mDetailInput?.cardId)
            }
        }
    }

    /**
     * parse RightInfo
     */
    private fun parseRightInfo(rightInfo: RightInfo?) {
        if (!TextUtils.isEmpty(rightInfo?.rightsText)) {
            findViewById<TextView>(R.id.tv_oh_card).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_oh_card)?.text = getString(R.string.product_oh_card_benefits_end, rightInfo?.rightsText)
        } else {
            findViewById<TextView>(R.id.tv_oh_card).visibility = View.GONE
        }
        rightInfo?.apply {

            // A product with price status 2 and a BOGO offer never shows the card banner, whatever
            // hideBanner says.
            if (getMProductDetailInfo()?.priceStatus == 2 && getMProductDetailInfo()?.hasBogo == true) {
                findViewById<TextView>(R.id.tv_oh_card)?.visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_oh_card)?.visibility = if (hideBanner == true) View.GONE else View.VISIBLE
            }

            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.cardButtonStyle = this

            if (isOMMProduct()) {
                if (isWithOrder()) {

                } else {

                }
            } else {

            }
            // For channel 1 both card prices fall back to the current product price; otherwise the
            // banner uses the right's price and its DC origin price, with the product price when
            // that origin price is missing.
            mProductByMyCardPrice = if (getProductChannel() == 1) mProductPrice else price
            mDcOriginalPrice =
                if (getProductChannel() == 1) mProductPrice else (dcOriginPrice ?: mProductPrice)
            updateBannerPrice()
        }
    }

    private val mDCAnimationListener = object : DynamicComboAnimationView.AnimationListener {}

    private fun refreshDynamicComboSuperView(
        type: Int? = null,
        comboSize: Int? = null,
        replenishStdName: String? = null,
        sourceView: View? = null
    ) {

        // Type 1 animates into the round view inside the group root layout, type 2 animates a
        // single add, and any other value, null included, only binds the product info.
        when (type) {
            1 -> {
                findViewById<DynamicComboAnimationView>(R.id.view_group_dynamic_combo_anim)?.animateAddToRound(
                    comboSize,
                    replenishStdName,
                    sourceView,
                    findViewById<RelativeLayout>(R.id.rl_group_root_view)
                )
            }
            2 -> {
                findViewById<DynamicComboAnimationView>(R.id.view_group_dynamic_combo_anim)?.animateAddSingle(comboSize, replenishStdName, sourceView)
            }
            else -> {
                findViewById<DynamicComboAnimationView>(R.id.view_group_dynamic_combo_anim)?.bindProductInfo(getMProductDetailInfo(), mDCAnimationListener)
            }
        }
    }

    /**
     * 点击+回调
     */
    private var mAddNumberListener: NumEditableView.NumberEditListener = NumEditableView.NumberEditListener {
            firstClickChange, currentValue, sourceView, notifyBottom, acceptNumberValue ->
        if (isAnimate) return@NumberEditListener
        mProductsList?.get(0)?.apply {
            setScanAndBuyTip()
            setFocusOnLoseUpdateNumber(acceptNumberValue)
            // reset status: doing addOn calculation
            if (mCurrentSelectNumber.toInt() != 0 && mCurrentSelectNumber.toInt() == currentValue) {
                return@NumberEditListener
            } else {
                if (currentValue == 0) {
                    mCurrentSelectNumber = 1L
                }
            }

            // The reset to 1 above is always overwritten here, so a value of 0 is stored as 0.
            mCurrentSelectNumber = currentValue.toLong()
            setSelectCount(mCurrentSelectNumber)
            // When the bottom bar is not to be notified, the presenter update is run in fast-show
            // mode.
            val fastShow = !notifyBottom
            showAddToCartAnim(firstClickChange
                , sourceView, mProductImage)
            mPresenter?.updateCurrentSingleSelectNumber(mCurrentSelectNumber.toInt(), fastShow)
            onCalculatePrice()
            logPrint("GroupProductNewDetailActivity-addNumberListener-fastShow=${fastShow}")
        }
    }

//////////////////////////////////////// coffee standard adapter business //////////////////////////////////////////

    private var firstTime = true
    private var mCurrentSelectPosition = -1
    private var mCoffeeStandardsListener: GroupDetailItemClickListener = object : GroupDetailItemClickListener {
        override fun onItemClickListener(count: Int, currentSelectPosition: Int) {
            // clicked spec_item current count
            if (mCurrentSelectNumber.toInt() <= 0) {
                mCurrentSelectNumber = 1L
            }
            // The stepper's value wins over the reset above; the reset is kept only when the
            // stepper view is missing.
            mCurrentSelectNumber = findViewById<NumEditableView>(R.id.add_widget)?.getCurrentValue()?.toLong() ?: mCurrentSelectNumber
            if (mPresenter!!.hasClickable(mCoffeeStandardsCopyList, count)) {
                // A click on the already selected position is handled only when the adapter
                // reports no views, which lets the first layout pass go through.
                if ((currentSelectPosition != mCurrentSelectPosition || mCoffeeStandardsAdapter?.hasViews() == false)) {
                    // The first replacement animation runs with no root view; every later one
                    // animates inside the group root layout.
                    if (firstTime) {
                        mCoffeeStandardsAdapter?.hasViews()
                        showReplaceAnimation(count, currentSelectPosition, null)
                        firstTime = false
                    } else {
                        showReplaceAnimation(count, currentSelectPosition,
                            findViewById<RelativeLayout>(R.id.rl_group_root_view)
                        )
                    }
                    mCurrentSelectPosition = currentSelectPosition
                    mPresenter!!.updateSelectStatus(count, currentSelectPosition)
                    // use cached firstSelectedList to change getDefaultSpecCodes
                    val defaultSpecCodes = mCoffeeStandardsAdapter?.getDefaultSpecCodes(count, mDefaultGroupCode)
                    switchSelectProduct(defaultSpecCodes)
                    mDefaultGroupCode = defaultSpecCodes ?: mDefaultGroupCode
                    onCalculatePrice()
                }
            }
        }
    }

}
