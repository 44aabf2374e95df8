package com.elrotia.product.activity.detail

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.listener.OnItemClickListener
import app.product.detail.DCPricePresenter
import app.product.detail.ProductSpecPresenter
import app.core.product.view.detail.DetailMoveListener
import app.core.product.view.detail.ProductDetailView
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.DetailCustomization
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailCoffeeAdapter
import com.elrotia.product.adapter.detail.DetailCoffeeGroupAdapter
import com.elrotia.product.adapter.detail.DetailCoffeeStandardsAdapter
import com.elrotia.product.adapter.detail.DetailCustomizedAdapter
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.widget.ProductCustomBottomBtnView
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

open class ProductGroupDetailActivity : BaseProductDetailActivity(), ProductDetailView, DetailMoveListener {

    private var mSpecTypes = -1
    private var mSetMealList: ArrayList<ComboComprise>? = null
    private var mSingleList: ArrayList<DetailCustomization>? = null
    private var mCoffeeList: ArrayList<DetailCustomization>? = null
    private var mSetMealAdapter: DetailSetMealAdapter? = null
    private var mSingleAdapter: DetailCustomizedAdapter? = null
    private var mCoffeeAdapter: DetailCoffeeAdapter? = null
    private var mCoffeeStandardsAdapter: DetailCoffeeStandardsAdapter? = null
    private var mAdapter: DetailDynamicComboAdapter? = null
    private var mPresenter: ProductSpecPresenter? = null
    private var mDetailInput: ProductDetailInput? = null
    private var mProductPrice: BigDecimal? = null
    private var mExtraNumber: BigDecimal? = null
    private var mIsDCProduct = false
    private var mShowSelectBtn = false
    private var mFirstShowDcAnim = false
    private var mDcPresenter: DCPricePresenter? = null
    private lateinit var mCoffeeListener: OnItemClickListener
    private lateinit var mDetailCustomizedListener: OnItemClickListener

    private var mCalcPrice : Boolean? = null //是否重新计价
    private var mIsDepositSelected : Boolean? = null
    class ComboSelectionState {
        var selected: Boolean? = false
        var enabled: Boolean? = false
        var counts: HashMap<String, Int> = HashMap()
        var title: String? = ""
        var subtitle: String? = ""
    }

    /**
     * Rebuilds the whole detail view for the given product: label, bottom button, option list and
     * adapter for its type, price, and finally whether the price tag stays visible. A null info
     * leaves every field and view untouched.
     */
    private fun switchProductList(info: ProductDetailInfo?) {
        if (info == null) {
            return
        }

        mDcPresenter?.setCurrentProduct(info)
        if (info.tags?.size ?: 0 > 0 && info.type == 1) {
            findViewById<McdImage>(R.id.iv_label).setImageUrlAdjustLayout(info.tags?.get(0)?.image, true)
            findViewById<McdImage>(R.id.iv_label).visibility = View.VISIBLE
        } else {
            findViewById<McdImage>(R.id.iv_label).visibility = View.INVISIBLE
        }
        // Reset before anything reads the new product, so a server-side calculation flag and price
        // output from the previously shown product are not reused for this one.
        mCalServer.set(false)
        mPriceOutput = null
        mProductDetailInfo = info
        initOmmOnlyStatus()
        setDetailExpose(false)
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardState(mProductDetailInfo?.isOmmOnly,mOmmProductButtonInfo,isHasOmmOrBreakFastRight())
        // A price passed in with the detail input overrides the one in the loaded info, and is
        // written into mProductDetailInfo before the DC presenter is given it.
        mDetailInput?.alcPrice?.let { mProductDetailInfo?.alcPrice = it }
        mDcPresenter?.updateProductInfo(mProductDetailInfo)
        mDcPresenter?.showPriceTag(findViewById<ImageView>(R.id.img_half_anim), mProductDetailInfo?.priceTag, mProductDetailInfo?.promotionInfo?.withOrder)

        // The select button applies only to type 7; every other type forces it off, which later
        // also makes the price-tag check dismiss the tag.
        mShowSelectBtn = if (info.type != null && info.type == 7) info.showSelectBtn else false
        // 权益套餐处理
        formatRightCardProduct(info.rightInfo, mOmmProductButtonInfo)
        val size = info.customization?.items?.size ?: 0
        val size2 = info.customization?.grillRules?.size ?: 0
        if (info.bu != null && info.bu == 2) {
            mCoffeeStandardsAdapter?.setLargeLayout(true)
        } else {
            mCoffeeStandardsAdapter?.setLargeLayout(false)
        }
        // The spec section is shown only when there are at least two spec types; the initial value
        // of -1 hides it.
        if (mSpecTypes > 1) {
            findViewById<View>(R.id.product_spec)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.product_spec)?.visibility = View.GONE
        }
        //大于1还显示，等于1不显示
        if (info.type != null && info.type == 1) {
            // Options show only for type 1 with more than one item or more than one grill rule; a
            // single choice has nothing to pick.
            if (size > 1 || size2 > 1) {
                findViewById<View>(R.id.product_options)?.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.product_options)?.visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.product_options)?.visibility = View.GONE
        }
        // Cleared on every switch, so only the type 7 branch can leave it true.
        mIsDCProduct = false
        mPriceTagListener.onDismiss()
        when (info.type) {
            // Type 1 with bu 2 uses the coffee adapters. A new adapter is built every time, unlike
            // the single and set-meal adapters, which are created once and then fed new data.
            1 -> if (info.bu != null && info.bu == 2) {
                // 咖啡：有规格组时按组展示
                val adapter: DetailCoffeeAdapter
                // When grill rules exist, the group adapter takes them directly and mCoffeeList
                // keeps whatever the previous product left in it.
                if ((info.customization?.grillRules?.size ?: 0) > 0) {
                    mPresenter?.prepareGrillRules(info.customization)
                    adapter = DetailCoffeeGroupAdapter(this, info.customization?.grillRules, mCoffeeListener)
                } else {
                    mCoffeeList = mPresenter?.buildCustomizations(info.customization)
                    adapter = DetailCoffeeAdapter(this, mCoffeeList, mCoffeeListener)
                }
                mCoffeeAdapter = adapter
                findViewById<RecyclerView>(R.id.rv_product)?.adapter = mCoffeeAdapter
                mExtraNumber = getSelectCoffeePrice()
            } else {
                mSingleList = mPresenter?.buildCustomizations(info.customization)
                // Reused across product switches; the image and listener given at creation stay
                // those of the first product shown.
                if (mSingleAdapter == null) {
                    mSingleAdapter = DetailCustomizedAdapter(
                        this,
                        mSingleList, info.image,
                        mDetailCustomizedListener,
                        true
                    )
                }
                findViewById<RecyclerView>(R.id.rv_product)?.adapter = mSingleAdapter
                mSingleAdapter?.setCustomizations(mSingleList)
                mExtraNumber = BigDecimal.ZERO
            }
            2 -> {
                val presenter = mPresenter
                val comboItems = info.comboItems
                // Rebuilt order: one synthetic "required" group first, holding all fixed products
                // with customizable ones ahead of plain ones, then the choice groups in their
                // incoming order. For example fixed [A plain, B customizable] plus choice group C
                // gives [required: B, A], C.
                mSetMealList = if (presenter != null && comboItems != null) {
                    // 必选商品合并为一组放在最前，可选项按原顺序追加
                    val requiredComprise = ComboComprise()
                    val customizedProducts = ArrayList<ComboProduct>()
                    val plainProducts = ArrayList<ComboProduct>()
                    val choiceComprises = ArrayList<ComboComprise>()
                    val setMealList = ArrayList<ComboComprise>()
                    for (comprise in comboItems) {
                        if (comprise == null) {
                            continue
                        }
                        // Any non-zero isChoices counts as a choice group. Its comboProducts is
                        // dereferenced with !!, so such a group must carry a product list.
                        if (comprise.isChoices != 0) {
                            // The map is rebuilt on every switch so stale codes do not survive.
                            // For each MCCAFE product with a code, only the first position of that
                            // code is kept.
                            comprise.brandChoiceIndexList?.clear()
                            var position = 0
                            for (product in comprise.comboProducts!!) {
                                if (product != null) {
                                    if (product.brandIdentity == "MCCAFE" && !TextUtils.isEmpty(product.code)) {
                                        comprise.brandIdentity = "MCCAFE"
                                        if (comprise.brandChoiceIndexList == null) {
                                            comprise.brandChoiceIndexList = LinkedHashMap()
                                        }
                                        comprise.brandIdentity = "MCCAFE"
                                        if (comprise.brandChoiceIndexList?.containsKey(product.code) == false) {
                                            comprise.brandChoiceIndexList?.put(product.code, position)
                                        }
                                    }
                                    product.position = position
                                }
                                // Position counts null entries too, so it always matches the index
                                // in the original list.
                                position++
                            }
                            choiceComprises.add(comprise)
                        } else {
                            if (comprise.comboProducts == null) {
                                continue
                            }
                            var position = 0
                            for (product in comprise.comboProducts!!) {
                                if (product != null) {
                                    product.position = position
                                    product.round = comprise.round
                                    product.idx = comprise.idx
                                    // Every fixed product is marked as default and inherits round,
                                    // idx, plateShow and classification from its group, because
                                    // the merged group no longer carries them.
                                    product.isDefault = 1
                                    product.plateShow = comprise.plateShow
                                    product.classification = comprise.classification ?: 0
                                    if (product.hasCustomization == 1) {
                                        customizedProducts.add(product)
                                    } else {
                                        plainProducts.add(product)
                                    }
                                }
                                position++
                            }
                            // The required group is reset on every fixed group, but the two
                            // collecting lists are not, so after the loop it holds the products of
                            // all fixed groups.
                            requiredComprise.name = presenter.context.getString(R.string.product_required)
                            requiredComprise.isChoices = 0
                            requiredComprise.comboProducts = ArrayList()
                            if (customizedProducts.isNotEmpty()) {
                                requiredComprise.comboProducts?.addAll(customizedProducts)
                            }
                            if (plainProducts.isNotEmpty()) {
                                requiredComprise.comboProducts?.addAll(plainProducts)
                            }
                        }
                    }
                    // The required group is added only when it has products, so a combo made only
                    // of choices starts directly with its first choice group.
                    if (!ExtendUtil.isListNull(requiredComprise.comboProducts)) {
                        setMealList.add(requiredComprise)
                    }
                    if (!ExtendUtil.isListNull(choiceComprises)) {
                        setMealList.addAll(choiceComprises)
                    }
                    setMealList
                } else {
                    null
                }
                // On channel 2, a locally stored combo list for this product code replaces the
                // built list, and is also written back into the product info.
                if (getProductChannel() == 2) {
                    val couponDataMap = getLocalComboData("coupon_combo_product_group")
                    if (couponDataMap?.isEmpty() == false) {
                        val productCode = mProductDetailInfo?.code
                        couponDataMap.find {
                            it.containsKey(productCode)
                        }?.let {
                            mSetMealList = it[productCode]
                            mProductDetailInfo?.comboItems = mSetMealList
                        }
                    }
                }
                if (mSetMealAdapter == null) {
                    mSetMealAdapter = DetailSetMealAdapter(this, mSetMealList, mFoodListener)
                }
                findViewById<RecyclerView>(R.id.rv_product)?.adapter = mSetMealAdapter
                mSetMealAdapter?.setComboList(mSetMealList)
                // For type 2 the extra amount is the price of the current group selection; for
                // type 1 coffee it is the selected coffee price, and for other singles it is zero.
                mExtraNumber = getSelectGroupPrice()
            }
            7 -> {
                mSetMealList = mDcPresenter?.buildComboList(info)
                mIsDCProduct = true
                if (getProductChannel() == 2) {
                    val couponDataMap = getLocalComboData("coupon_combo_product_set_meal")
                    if (couponDataMap?.isEmpty() == false) {
                        val productCode = mProductDetailInfo?.code
                        couponDataMap.find {
                            it.containsKey(productCode)
                        }?.let {
                            mSetMealList = it[productCode]
                            mProductDetailInfo?.comboItems = mSetMealList
                        }
                    }
                }
                mAdapter = DetailDynamicComboAdapter(this, mSetMealList, mDCFoodListener)
                findViewById<RecyclerView>(R.id.rv_product)?.adapter = mAdapter
            }
        }
        setProductInfo(info)
        // BOGO products and products with a deposit selected take the DC price path even though
        // they are not DC products.
        if (!isDcProduct() && (mProductDetailInfo?.hasBogo == true || mIsDepositSelected == true)) {
            refreshDCPrice()
        } else if (!isDcProduct()) {
            setPrice()
        } else {
            refreshDCPrice()
        }
        showSpecialOfferView(info)
        // Every early return below dismisses the tag, so after a switch the tag is shown only when
        // all these checks pass.
        if (findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.isAddRightEnabled() == false) {
            mPriceTagListener.onDismiss()
            return
        }
        //无需重新计价
        if (mCalcPrice == false) {
            mPriceTagListener.onDismiss()
            return
        }
        if (mShowSelectBtn || info.type != 7) {
            mPriceTagListener.onDismiss()
            return
        }
        // 首次展示动态套餐时不展示券后标
        if (mFirstShowDcAnim && getProductChannel() == 1) {
            mFirstShowDcAnim = false
            mPriceTagListener.onDismiss()
            return
        }
        if (!SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "app_product_info_show", false)) {
            mPriceTagListener.onDismiss()
            return
        }
        // A cut price shows the tag directly, with no price comparison.
        if (info.cutPrice != null) {
            mPresenter?.showPriceTag(
                findViewById<ImageView>(R.id.img_half_anim),
                mProductDetailInfo?.priceTag,
                mProductDetailInfo?.promotionInfo?.withOrder
            )
            return
        }
        // Falls back to mProductPrice when there is no DC presenter or it returns null.
        val price = mDcPresenter?.calculatePrice(getProductChannel(), mProductDetailInfo) ?: mProductPrice
        val alcPrice = mDetailInput?.alcPrice?.subtract(price) ?: BigDecimal.ZERO
        // Shown only when the passed-in price is strictly above the calculated price. For example
        // 25.00 against 22.50 gives 2.50 and shows the tag; equal prices give 0 and dismiss it. No
        // passed-in price counts as zero.
        if (alcPrice > BigDecimal("0")) {
            mPresenter?.showPriceTag(findViewById<ImageView>(R.id.img_half_anim),mProductDetailInfo?.priceTag,mProductDetailInfo?.promotionInfo?.withOrder)
        } else {
            mPriceTagListener.onDismiss()
        }
    }

}
