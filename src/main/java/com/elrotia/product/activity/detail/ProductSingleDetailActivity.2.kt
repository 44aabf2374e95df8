package com.elrotia.product.activity.detail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.StringReplaceUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.adapter.detail.DetailFoodDetailInfoAdapter
import com.elrotia.product.adapter.detail.DetailFoodListAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.model.ComboItemInput
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomizedView
import com.elrotia.product.widget.ProductSuggestionView
import app.listener.OnItemClickListener
import app.router.UrlRouter
import app.product.detail.CustomizationResultCallbackArgs
import app.product.detail.CustomizationPresenter
import app.product.tracking.ProductTracker
import app.core.product.view.detail.CustomizationView
import java.math.BigDecimal
import java.util.HashMap

class ProductSingleDetailActivity : BaseProductDetailActivity(), CustomizationView {

    var mPresenter: CustomizationPresenter? = null
    var mDetailInput: ProductDetailInput? = null
    var mProductOriginalPrice = BigDecimal.ZERO // 商品原价
    var mProductPrice = BigDecimal.ZERO // 商品最终售价
    private var mExtraNumber: BigDecimal? = null // 额外费用
    private var mProductByMyCardPrice = BigDecimal.ZERO // MyCard商品价格
    private var mProductImage: String = "" // 商品图片
    var mFirstSpecialOfferDefaultCode: String = "" // 组合商品首次进入的defaultCode
    private var mCurrentSelectNumber = 1L // 当前所选数量
    private var mMaxSelectNumber = 99L //最大可选数量
    private var mProductBu: Int? = 0 //商品属性
    private var mIsDepositSelected: Boolean? = false // 押金品是否选中
    //优惠信息
    var mEligibleItemQuantity = 0 //该优惠可以使用数量
    var mEligibleItemTotalQty = 0 //该优惠已抵扣的数量
    private var mShowPriceToast = false // 是否已经提示过限制优惠提示

    internal var mSuggestionAdapter: DetailDynamicComboAdapter? = null // 追加产品列表
    internal var mComplimentaryAdapter: DetailSetMealAdapter? = null // 赠品产品列表
    internal var mDepositAdapter: DetailSetMealAdapter? = null // 押金品列表

    private var mCusDcProductDetail = mutableMapOf<String, ProductDetailOutput>() // <code,ProductDetail>

    private var mCalcPrice: Boolean? = false
    companion object {
        /**
         * Stored in the companion, so the info passed to startActivityForResult is shared across
         * instances and stays until it is overwritten.
         */
        var mCartDetail: ProductDetailInfo? = null

        /**
         * Does nothing when activity is null; mCartDetail is set only when an activity is present.
         */
        fun startActivityForResult(activity: FragmentActivity? , input: ProductDetailInput?, info: ProductDetailInfo?, mdsSelectTime: DayPartTimeData?, requestCode: Int) {
            activity?.let {
                mCartDetail = info
                val intent = Intent(it, ProductSingleDetailActivity::class.java)
                intent.putExtra("intent_detail_input", input)
                intent.putExtra("intent_mds_select_time", mdsSelectTime)
                it.startActivityForResult(intent, requestCode)
            }
        }
    }
    // 恢复默认值
    var mRestoreListener = View.OnClickListener {
        // Rapid repeat taps are dropped before the defaults are restored or tracked.
        if (ExtendUtil.isFastDoubleClick()){
            return@OnClickListener
        }
        restoreDefaultSettings()
        /**
         * 神策上报: 商品详情-恢复默认
         */
        val data = HashMap<String, Any>()
        data["belong_page"] = "商品详情页"
        data["module_name"] = ""
        data["button_name"] = "恢复默认"
        AppTrackUtil.track("buttonClick", data)
    }
    // 添加购物车
    var mAddCardListener = View.OnClickListener {
        addCart("", "")
        // Stock tracking is sent only when the input marks the product as having a card; addCart
        // runs either way.
        if(mDetailInput?.hasCard == true){
            ProductTracker.trackAddCardStock(ProductTracker.getCartPageName(mProductDetailInfo?.type), mProductDetailInfo, mDetailInput?.cardId, getBelongPage(), null)
        }
    }
    // oh card专用添加购车
    var mAddCardByOhCardListener = View.OnClickListener {
        val promotionInfo = mProductDetailInfo?.promotionInfo
        // Order matters: a member promotion adds by membership code even when a card id is also
        // present; the card id is used only otherwise.
        if (promotionInfo?.pmtType != null && promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE) {
            // 以会员码添加购物车
            addCart(mProductDetailInfo?.promotionInfo?.membershipCode, "", true)
        } else if (!TextUtils.isEmpty(mDetailInput?.cardId)) {
            // 以卡号添加购物车
            addCart("", mDetailInput?.cardId, true)
        } else {
            // OMM-only products use their own add path and return early, so trackFirstCardStock is
            // not sent for them.
            if (isOmmOnlyProduct()) {
                // OMM商品添加购物车
                addOmmOnlyProductToCart()
                return@OnClickListener
            } else{
                // 正常添加购物车
                addCart("", "", true)
            }
        }
        ProductTracker.trackFirstCardStock(ProductTracker.getCartPageName(mProductDetailInfo?.type), mProductDetailInfo, mDetailInput?.cardId, getBelongPage(), null)
    }
    // 数量监听
    private var mAddNumberListener = object : NumEditableView.NumberEditListener {
        override fun onAddClick(view: View?, rid: Int?, number: Long?) {
            //获取优惠信息
            val saleRule = (mProductDetailInfo?.promotionLimitNum ?: 0) - mEligibleItemTotalQty
            val canAddCount = saleRule + mEligibleItemQuantity
            //获取优惠信息
            val promotionInfo =  mProductDetailInfo?.promotionInfo
            //设置价格计算
            setPrice(number)
            val data = HashMap<String, Any>()
            data["belong_page"] = "商品详情页"
            data["module_name"] = ""
            data["button_name"] = "增加产品数"
            AppTrackUtil.track("buttonClick", data)
            val hasBogo = mProductDetailInfo?.hasBogo == true
            //非优惠商品 或者 优惠商品 增加数量大于优惠数量
            if (!mShowPriceToast && canAddCount > 0 && (number ?: 1L ) > canAddCount
                //买一赠一商品不做限制正价提示
                && !hasBogo
                && (getProductChannel() != 1 || mEligibleItemQuantity > 0)
                ){
                //会员优惠商品 且不随单 且无权益时不提示
                if(promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE && promotionInfo?.withOrder == false && promotionInfo?.hasRights == false){
                    return
                }
                //显示提示文本
                mShowPriceToast = true
                mPresenter?.showToastText(getString(R.string.product_can_not_add_limit_price))
            }
        }
        override fun onSubClick(view: View?, rid: Int?, number: Long?) {
            //获取优惠信息
            val saleRule = (mProductDetailInfo?.promotionLimitNum ?: 0) - mEligibleItemTotalQty
            val canAddCount = saleRule + mEligibleItemQuantity
            //优惠个数大于0 且商品数量未超出优惠个数
            if (canAddCount > 0 && (number ?: 1L ) <= canAddCount){
                mShowPriceToast = false
            }
            //设置价格计算
            setPrice(number)
            val data = HashMap<String, Any>()
            data["belong_page"] = "商品详情页"
            data["module_name"] = ""
            data["button_name"] = "减少产品数"
            AppTrackUtil.track("buttonClick", data)
        }

        // A typed quantity goes through the add path, so it recalculates the price and can show
        // the limit toast like a plus click.
        fun onEditComplete(number: Long) {
            onAddClick(null, null, number)
        }
    }

    private var mCoffeeListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            //获取所选额外价格
            mExtraNumber = getSelectPrice() ?: BigDecimal.ZERO
            //设置价格
            setPrice(mCurrentSelectNumber)

        }
    }

    private var mDetailCustomizedListener = object :OnItemClickListener{
        override fun onItemClick(view: View?, position: Int) {
            //获取所选额外价格
            mExtraNumber = getSelectPrice() ?: BigDecimal.ZERO
            //设置价格
            setPrice(mCurrentSelectNumber)
        }
    }


    private val mDepositListener = object :  DetailFoodDetailInfoAdapter.FoodDepositListener{
        override fun onCustomizedClick(pos: Int?, position: Int?, info: ComboProduct?) {
        }

        override fun onDepositInfoClick(url: String?) {
            //判断是否应该替换域名
            var newUrl =  StringReplaceUtil.getDepositUrl(url)
            UrlRouter.openUrl(applicationContext ,newUrl)
            //埋点上报
            ProductTracker.trackMembershipRuleClick("商品详情页", null)
        }

        override fun onFoodItemClick(pos: Int?, product: ComboProduct?, button: View?, info: ComboProduct?) {

            if (product!= null){
                //判断是否选中
                mIsDepositSelected = product.isDefault == 1

                // BOGO price is refreshed before the linked promotion is updated for the new
                // deposit state.
                refreshBogoPrice(true)

                //判断是否存在关联优惠修改关联优惠信息
                updateAssociationPromotion(mIsDepositSelected, product.couponId, mProductDetailInfo, mDepositAdapter)
            }
        }

        override fun onFoodMoreClick(pos: Int?, open: Boolean) {
            if (open){
                //向下展开
                mDepositAdapter?.expand(pos)
            }else{
                //向上合并
                mDepositAdapter?.collapse(-1)
            }
        }
    }

    private val mSuggestionListener = object : DetailFoodListAdapter.FoodListListener{
        override fun addProduct(parentPosition: Int?, position: Int?, comboPosition: Int?, info: ProductDetailInfo?, s: View?) {
            mSuggestionAdapter?.updateProduct(parentPosition ?: -1, position, info)
            setPrice(mCurrentSelectNumber)
        }

        override fun onCloseClick(input: ComboItemInput?, info: View?) {
            mSuggestionAdapter?.removeProduct(input?.parentPosition, input?.childPosition, input?.comboPosition)
            //重新计算价格
            setPrice(mCurrentSelectNumber)
        }

        override fun onCustomizedClick(input: ComboItemInput?) {
            if (input != null && input.code != null) {
                // productCode is overwritten before the request, so mDetailInput refers to the
                // customised item afterwards.
                mDetailInput?.productCode = input.code
                // Customisation details already held in mCusDcProductDetail are reused; otherwise
                // a detail request is sent through the presenter.
                if (mCusDcProductDetail.containsKey(input.code)) {
                    onProductDetailResult(input.parentPosition ?: -1,
                        input.childPosition ?: -1,
                        input.comboPosition ?: -1,
                        mCusDcProductDetail[input.code], true, null)
                } else {
                    mPresenter?.let { presenter ->
                        val parentPosition = input.parentPosition ?: -1
                        val childPosition = input.childPosition ?: -1
                        val detailInput = mDetailInput
                        val comboPosition = input.comboPosition ?: -1
                        // 请求定制化商品详情
                        if (presenter.mView is FragmentActivity && detailInput != null) {
                            presenter.loadProductDetail(detailInput, CustomizationResultCallbackArgs(presenter, parentPosition, childPosition, comboPosition, true))
                        }
                    }
                }
            }
        }

        override fun onFoodMoreClick(pos: Int?, open: Boolean) {
            if (open){
                //向下展开
                mSuggestionAdapter?.expand(pos)
            }else{
                //向上合并
                mSuggestionAdapter?.collapse(-1)
            }
        }

        override fun onFoodItemClick(pos: Int?, product: ComboProduct?, button: View?, info: ComboProduct?) {
            if (product != null) {
                mExtraNumber = getSelectPrice() ?: BigDecimal.ZERO
                //更新配料信息
                val dataView = findViewById<ProductSuggestionView>(R.id.product_single_suggestion_view)
                dataView?.updateContent(product.priceText, product.image, isDefault = product.isDefault)
                setPrice(mCurrentSelectNumber)
            }
        }
    }

    // 赠品监听
    private val mComplimentaryListener = object : DetailFoodDetailInfoAdapter.FoodActionListener {

        override fun onCustomizedClick(p0: Int?, p1: Int?, p2: ComboProduct?) {

        }

        override fun onFoodItemClick(pos: Int?, product: ComboProduct?, btn: View?, info: ComboProduct?) {

            val student = mProductDetailInfo?.specialOffer?.student
            // Stops here when the student-equity dialog check returns false, leaving the gift
            // selection and price unchanged.
            if (!showStudentEquityTipDialog(student, mProductDetailInfo?.promotionInfo)) return

            if (product != null) {
                // A deselected gift clears defaultCode to an empty string instead of keeping the
                // old code.
                mProductDetailInfo?.specialOffer?.defaultCode = if (product.isDefault == 1) product.code else ""
                mExtraNumber = getSelectPrice() ?: BigDecimal.ZERO
                // 更新赠品展示
                val dataView = findViewById<ProductComplimentaryView>(R.id.product_complimentary)
                // findViewById is used without a null check here, unlike the suggestion view.
                dataView.refreshImages(product.priceText, product.image, product.isDefault)
                setPrice(mCurrentSelectNumber)
            }
        }

        override fun onFoodMoreClick(pos: Int?, open: Boolean) {
            if (open){
                //向下展开
                mComplimentaryAdapter?.expand(pos)
            }else{
                //向上合并
                mComplimentaryAdapter?.collapse(-1)
            }
        }
    }

    // 加购商品定制化以及加购商品关闭
    private val mCustomizedListener = object : ProductCustomizedView.OnCustomizeListener{
        override fun onSetProductCustomized(pos: Int?, position: Int?, comboPosition: Int?, info: ProductDetailInfo?) {
            mSuggestionAdapter?.updateProduct(pos ?: -1, comboPosition, info)
            setPrice(mCurrentSelectNumber)
        }

        override fun onCloseView(index: Int) {
            // Closing a view reprices only for BOGO products; for others the price is left as it
            // was.
            if (mProductDetailInfo?.hasBogo == true){
                // 更新价格
                setPrice(mCurrentSelectNumber)

            }
        }

    }
}
