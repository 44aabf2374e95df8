package com.elrotia.product.activity.detail

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.product.detail.ComboPresenter
import app.product.detail.DCPricePresenter
import app.core.product.ui.detail.ComboView
import app.core.product.ui.detail.DetailMoveListener
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductLinks
import com.elrotia.library.model.detail.ProductTag
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.widget.DynamicComboAnimationView
import com.elrotia.product.widget.FlowLayout
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import java.math.BigDecimal

open class ProductDynamicComboActivity : BaseProductDetailActivity(), ComboView, DetailMoveListener {

    companion object {
        // 升级前的商品详情
        @JvmField
        var mBeforeUpgradeDetail: ProductDetailInfo? = null
    }

    // region 属性

    // 右侧信息
    private var mRightInfo: RightInfo? = null

    // 当前选择数量
    private var mCurrentSelectNumber: Long = 1

    // 最大可选择数量
    private var mMaxSelectNumber: Long = 99

    // 商品主图
    private var mProductImage: String = ""

    // 价格标签Presenter
    private var mPresenter: ComboPresenter? = null

    // 动态套餐价格Presenter
    private var mDCPresenter: DCPricePresenter? = null

    // 参数
    private var mProductDetailInput: ProductDetailInput? = null

    // 套餐项
    private var mList: ArrayList<ComboComprise>? = null

    // 价格
    private var mProductPrice: BigDecimal? = null

    // 我的卡支付价格
    private var mProductByMyCardPrice: BigDecimal? = null

    // 是否计算价格
    private var mCalcPrice: Boolean? = null

    private lateinit var mProductManager: LinearLayoutManager
    private lateinit var mAdapter: DetailDynamicComboAdapter

    // endregion

    // region 监听器

    // 加车 自己的点击事件
    private var mAddCartListener: View.OnClickListener? = null

    // 加车 OH CARD点击事件
    private var mAddCartByOhCardListener: View.OnClickListener? = null

    // 重新选择 点击事件
    private var mRestoreListener: View.OnClickListener? = null

    // 是否有右侧信息
    private var mIsRightInfo: Boolean = false

    // 数量选择
    private var mAddNumberListener = object : AddNumberListener {
        /**
         * 执行增加动作，返回是否执行增加了
         */
        override fun onAddNumber(number: Int): Boolean {
            var result = false
            number.let {
                // The guard is strict, so the highest count accepted here is mMaxSelectNumber - 1;
                // with the default 99, a request for 99 returns false and leaves the count
                // unchanged.
                if (it < mMaxSelectNumber) {
                    mCurrentSelectNumber = number.toLong()
                    modifyProductNum(number.toLong())
                    result = true
                }
            }
            return result
        }

        /**
         * 执行移除动作，返回是否执行移除了
         */
        override fun onRemoveNumber(number: Int): Boolean {
            var result = false
            number.let {
                // Counts of 0 or below are rejected, so the selected count never drops under 1
                // through this path.
                if (it > 0) {
                    mCurrentSelectNumber = number.toLong()
                    modifyProductNum(number.toLong())
                    result = true
                }
            }
            return result
        }

        override fun onSelect(num: Int) {
        }

    }

    // 价格标签监听
    private val mPriceTagListener = object : PriceTagListener {
        override fun onDismiss() {
            // 移除黑色底部提示
            val backgroundPriceTipFl = findViewById<FrameLayout>(R.id.backgroundPriceTipFl)
            backgroundPriceTipFl?.setVisibility(View.GONE)
        }

    }

    // 动态套餐车菜单展示监听
    private val mFoodListener = object : FoodListener {
        override fun onOpenFoodSelect(isCard: Boolean, row: Int) {
        }
    }

    private var mDCAnimationListener = object :DCAnimationListener{
        override fun startProductAnimation() {
            mPresenter?.calculateAnimationCoordinate()
        }

        override fun endProductAnimation(
            view: View?,
            itemCode: String?,
            animationView: View?,
            animationType: Int,
            amount: Long?
        ) {
            super.endProductAnimation(view, itemCode, animationView, animationType, amount)
            if (amount != null){
                // The animated amount is added on top of the current count and is not checked
                // against mMaxSelectNumber here; a null amount leaves the count as it was.
                modifyProductNum(mCurrentSelectNumber + amount)
            }
        }

    }

    // endregion

    /**
     * 初始化
     */
    private fun initProductDetail(productDetailInfo: ProductDetailInfo?) {
        // A null detail stops here, so the adapter and layout manager stay uninitialized; they are
        // lateinit, so reading them later throws.
        productDetailInfo ?: return
        setNeedCalWithServer(productDetailInfo)

        // 数量选择
        findViewById<NumEditableView>(R.id.add_widget)?.setData(mAddNumberListener, -1, mCurrentSelectNumber, 1, mMaxSelectNumber)

        initOmmOnlyStatus(productDetailInfo)

        val productLinks: ArrayList<ProductLinks>? = productDetailInfo.links
        // 产品信息
        showProductLinks(productLinks, findViewById<LinearLayout>(R.id.product_nutrients))

        // 促销标签
        showPromotionTag(findViewById<FlowLayout>(R.id.promotion_tag), productDetailInfo.promotionTags)

        // 标题 & 副标题
        setTitleAndDescribe(productDetailInfo, findViewById<TextView>(R.id.tv_product_name), findViewById<TextView>(R.id.tv_product_describe))

        // 商品sku主图
        mProductImage = productDetailInfo.image ?: ""

        // suitable for图标显示
        val tagsList = productDetailInfo.tags
        // The icon shows only when at least one tag exists and type is not 1; a null tags list
        // counts as size 0 and a null type counts as 0.
        if (tagsList?.size ?: 0 > 0 && productDetailInfo.type ?: 0 != 1) {
            val tag: ProductTag? = productDetailInfo.tags?.get(0)
            findViewById<McdImage>(R.id.iv_label).setImageUrlAdjustLayout(tag?.image, true)
        }

        // 套餐项
        mList = mDCPresenter?.buildComboComprises(productDetailInfo)
        // 新优惠券组合需要重新构造mList：当前商品对应的套餐项
        if (getProductChannel() == 2) {
            val data = getLocalComboData("coupon_combo_product_set_meal")
            if (data != null && data.isNotEmpty()){
                var tempData: HashMap<String, ArrayList<ComboComprise>>? = null
                val skuCode = getMProductDetailInfo()?.code
                for (item in data) {
                    if (item.containsKey(skuCode)){
                        tempData = item
                        break
                    }
                }
                if (tempData != null) {
                    // Several maps can hold skuCode; only the first match in list order is used.
                    // mList and comboItems are replaced only when one matches, otherwise the
                    // presenter-built list stays.
                    mList = tempData!![skuCode]
                    getMProductDetailInfo()?.comboItems = mList
                }
            }
        }

        // 初始化适配器
        mAdapter = DetailDynamicComboAdapter(this, mList, mFoodListener)
        // The layout manager and adapter are made again on every call and replace the ones already
        // set on the list.
        mProductManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_product)?.let {
            it.layoutManager = mProductManager
        }
        findViewById<RecyclerView>(R.id.rv_product)?.let {
            it.adapter = mAdapter
        }

        // 优惠展示(上 or 下)
        showSpecialOfferView(productDetailInfo)
        // 氛围图
        loadProductView(mProductImage, findViewById<RelativeLayout>(R.id.rl_image_one))
        // 主图
        refreshHeaderProductImage(0, null, null)
        // 是否有必要加车的校验和展示
        analysisProduct(productDetailInfo)
    }

    /**
     * 是否会员
     */
    private fun isOMMProduct():Boolean{
        return (getMProductDetailInfo()?.promotionInfo?.pmtType) == PromotionInfo.MEMBER_TYPE
    }

    private fun isWithOrder():Boolean{
        return getMProductDetailInfo()?.promotionInfo?.withOrder ?: false
    }

    /**
     * 底部按钮
     * @param detailRightInfo 右侧信息
     * @param upgradeDetail 卡按钮样式信息
     */
    private fun loadBottomView(detailRightInfo: RightInfo?, upgradeDetail: RightInfo? = null) {
        mRightInfo = detailRightInfo
        if (detailRightInfo != null) {
            mIsRightInfo = true
            // Member products use the card-aware binding, which counts the user as holding a card
            // when the input says so or when a pre-upgrade detail was saved.
            if (isOMMProduct()){
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.bindAddCartListeners((mProductDetailInput?.hasCard == true || mBeforeUpgradeDetail != null), mAddCartListener, mAddCartByOhCardListener)
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.bindListeners(mAddCartListener,mAddCartByOhCardListener)
            }
            parseRightInfo(detailRightInfo)
        } else if (upgradeDetail!=null && getMProductDetailInfo()?.isOmmOnly ==true){
            mIsRightInfo = false
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).bindOhCardListeners(mAddCartListener,mAddCartByOhCardListener)
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(upgradeDetail)
        } else {
            mIsRightInfo = false
            // With no right info, the second button is bound to the card listener for card type 3
            // or a student permission, and to the normal add-cart listener otherwise.
            if (mProductDetailInput?.cardType == 3 || haveStudentPermission(getMProductDetailInfo())) {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).bindClickListeners(mRestoreListener,mAddCartByOhCardListener)
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).bindClickListeners(mRestoreListener,mAddCartListener)
            }
        }
    }

    /**
     * 价格标签
     * @param show Boolean
     */
    private fun loadPriceTagView(show: Boolean) {
        // 价格标签
        mPresenter?.showPriceTag(findViewById<ImageView>(R.id.img_half_anim), getMProductDetailInfo()?.priceTag, getMProductDetailInfo()?.promotionInfo?.withOrder)

        // Only an explicit false stops here; a null mCalcPrice carries on to the checks below.
        if (mCalcPrice == false) {
            return
        }

        val productDetail = getMProductDetailInfo()
        // Channel 1 and products with no alcPrice never reach the saving check.
        if (productDetail?.alcPrice == null || getProductChannel() == 1) {
            return
        }

        // On channel 2 the tag is kept only for orders that are not prepaid and only when show is
        // true.
        if (getProductChannel() == 2) {
            if (mProductDetailInput?.isPrepaid == 1) {
                return
            } else if (!show) {
                return
            }
        }

        // The preference is read with false as its default, so an unset flag stops the tag.
        if (!SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "app_product_info_show", false)) {
            return
        }

        // The dynamic combo price comes first; mProductPrice is used only when the presenter gives
        // no price.
        var useablePrice = mDCPresenter?.getDCPrice(getProductChannel(), getMProductDetailInfo())
        if (useablePrice == null) {
            useablePrice = mProductPrice
        }
        // The saving is alcPrice minus the usable price, for example 45.00 - 38.50 = 6.50. If
        // alcPrice is null the saving is zero, so no second tag is shown.
        val saved = getMProductDetailInfo()?.alcPrice?.subtract(useablePrice) ?: BigDecimal.ZERO
        if (saved.compareTo(BigDecimal(0)) > 0) {
            // 价格显示方式
            mPresenter?.showPriceTag(findViewById<ImageView>(R.id.img_half_anim), getMProductDetailInfo()?.priceTag, getMProductDetailInfo()?.promotionInfo?.withOrder)
        }
    }

    /**
     * 修改购买数量
     */
    private fun modifyProductNum(number: Long?) {
        // A null number falls back to 1. The price tip is hidden before the price is refreshed, so
        // an old tip is never shown beside a new total.
        mCurrentSelectNumber = number ?: 1
        mPriceTagListener.onDismiss()
        refreshDCPrice()
    }

    /**
     * 计算价格
     */
    private fun onCalculatePrice() {
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setOnlyPriceShow(false)
        // OMM商品使用会员码计算价格
        if (isOMMProduct()){
            calculateDCPrice(getMProductDetailInfo()?.promotionInfo?.membershipCode, true)
        } else {
            calculateDCPrice(mProductDetailInput?.cardId, true)
        }
    }

    /**
     * 右侧数据的展示
     * @param detailRightInfo 右侧信息
     */
    private fun parseRightInfo(detailRightInfo: RightInfo?) {
        if (!TextUtils.isEmpty(detailRightInfo?.rightsText)) {
            findViewById<TextView>(R.id.tv_oh_card)
                .setVisibility(View.VISIBLE)
            getString(R.string.product_oh_card_benefits_end,detailRightInfo?.rightsText)?.let {
                findViewById<TextView>(R.id.tv_oh_card)?.text = it
            }
        } else {
            findViewById<TextView>(R.id.tv_oh_card)
                .setVisibility(View.GONE)
        }

        if (detailRightInfo != null) {
            // Channel 1 uses the normal product price as the card price; other channels use the
            // price from the right info.
            mProductByMyCardPrice = when (getProductChannel()) {
                1 -> mProductPrice
                else -> detailRightInfo.price
            }

            // A hidden banner stops before the card button style is applied.
            if (detailRightInfo.hideBanner == true) {
                return
            }
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(detailRightInfo)
            isOMMProduct()
        }
    }

    /**
     * 动态套餐子项改变的回调
     */
    internal fun refreshDynamicComboSuperView(type: Int?, position: Int?, foodName: String?, foodView: View?){
        // Type 1 animates into the round view, type 2 animates a single item, and any other value,
        // including null, rebinds the product info and animation listener.
        if (type == 1){
            findViewById<DynamicComboAnimationView>(R.id.view_dynamic_combo_anim)?.animateAddToRound(position, foodName, foodView, findViewById(R.id.set_meal_root_view))
        } else if (type == 2){
            findViewById<DynamicComboAnimationView>(R.id.view_dynamic_combo_anim)?.animateAddSingle(position, foodName, foodView)
        } else {
            findViewById<DynamicComboAnimationView>(R.id.view_dynamic_combo_anim)?.bindProductInfo(getMProductDetailInfo(), mDCAnimationListener)
        }
    }
}
