/*
 * Shows one product in a sliding detail sheet, where the user picks options, complimentary and
 * association items and a quantity, then adds the product to the cart or edits an existing cart
 * line. initData asks CustomizationPresenter for the detail, and onProductDetailResult stores it,
 * keeps a pristine deep copy and reads the cart line's coupon values before initProductDetail
 * builds the adapters and analysisProduct sets the base prices. Each option listener refreshes
 * mExtraNumber from getSelectPrice and calls setPrice, which redraws the bottom button from shared
 * price fields. For BOGO or deposit items, setPrice hands off to calculateBogoPrice, whose server
 * callback comes back into setPrice with isInput set. addCart turns the current selection into a
 * CartUpdateInput request, and onCartUpdated returns the result to the caller.
 */
package com.elrotia.product.activity.detail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.auth.request.error.CollectionUtil
import app.event.index.ProductEventIndex
import app.listener.OnItemClickListener
import app.product.detail.CustomizationCartListener
import app.product.detail.CustomizationPresenter
import app.product.detail.CustomizationResultCallback
import app.product.detail.CustomizationResultCallbackArgs
import app.product.tracking.ProductAnimHelper
import app.product.tracking.ProductTracker
import app.product.tracking.SerializationUtil
import app.router.UrlRouter
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.DePositAssnInput
import com.elrotia.library.model.detail.DetailCustomization
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.rn.McdReactNativeActivity
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.StringReplaceUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailCoffeeAdapter
import com.elrotia.product.adapter.detail.DetailCoffeeGroupAdapter
import com.elrotia.product.adapter.detail.DetailCustomizedAdapter
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.adapter.detail.DetailFoodDetailInfoAdapter
import com.elrotia.product.adapter.detail.DetailFoodListAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.loader.ProductCartUpdateLoader
import com.elrotia.product.model.ComboItemInput
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput
import com.elrotia.product.model.detail.ProductPriceOutput
import com.elrotia.product.widget.FlowLayout
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductAssociationView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.elrotia.product.widget.ProductCustomizedView
import com.elrotia.product.widget.ProductSuggestionView
import com.facebook.drawee.generic.RoundingParams
import com.github.florent37.viewanimator.ViewAnimator
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_product_single_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import product.router.ui.view.CustomizationView


/**
 * Product detail screen for a single product: holds the shared cart detail, the launch helper,
 * and the state fields (adapters, presenter, prices, quantities and listeners).
 */
class ProductSingleDetailActivity : BaseProductDetailActivity(), CustomizationView {

    companion object {

        /**
         * Cart line being edited, or null when adding fresh; getProductChannel returns 1 when it
         * is set and 0 otherwise. It lives in the companion, so every instance shares it and it
         * keeps its value until startActivityForResult assigns it again; getIntentData,
         * onProductDetailResult, setPrice and addCart all read it, and addCart also mutates it in
         * place.
         */
        var mCartDetail: ProductDetailInfo? = null

        /**
         * The cart line goes into the companion field instead of the intent, while the detail
         * input and the selected time travel as serializable extras under the keys getIntentData
         * reads back. When activity is null nothing happens, including the assignment, so
         * mCartDetail keeps whatever an earlier launch left there.
         */
        fun startActivityForResult(activity: FragmentActivity?, detailInput: ProductDetailInput?, cartDetail: ProductDetailInfo?, selectTime: DayPartTimeData?, requestCode: Int) {
            activity?.apply {
                mCartDetail = cartDetail
                val intent = Intent(this, ProductSingleDetailActivity::class.java)
                intent.putExtra("intent_detail_input", detailInput)
                intent.putExtra("intent_mds_select_time", selectTime)
                startActivityForResult(intent, requestCode)
            }
        }
    }

    /**
     * Request input read from the intent; initData calls finish when it is null, and
     * initContentView clears its pinId after copying it into mPinId.
     */
    private var mDetailInput: ProductDetailInput? = null

    /**
     * Snapshot of the detail exactly as loaded, taken before any user edits;
     * restoreDefaultSettings deep-copies it again, so the snapshot itself is never handed to
     * adapters or mutated.
     */
    private var mProductDetailCopyInfo: ProductDetailInfo? = null

    /**
     * Once the limit-price message has been shown, onAddClick stays silent; onSubClick clears it
     * when the quantity falls back within the allowance, and initProductDetail presets it when the
     * starting quantity already exceeds the allowance.
     */
    private var mShowPriceToast = false
    /**
     * Day-part time from the intent, passed to CustomizationPresenter and to calculatePrice.
     */
    private var mSelectTime: DayPartTimeData? = null

    // =========Product Individual Info===========

    // 计算过程中的商品价格
    private var mProductPrice: BigDecimal? = null

    // 计算过程中的商品的my card价格
    private var mProductByMyCardPrice: BigDecimal? = null

    /**
     * Extra charge of the selected options, taken from getSelectPrice or an adapter total and
     * passed as extraNum to every price builder. Null and zero differ: the analysis methods
     * subtract it from realPrice only when it is non-null, and calculateBogoPrice sets it to null.
     */
    private var mExtraNumber: BigDecimal? = null
    /**
     * Holds mExtraNumber while calculateBogoPrice clears it; it is put back only on the success
     * path for a product without BOGO or deposit, just before analysisProduct.
     */
    private var mTempExtraNumber: BigDecimal? = null
    /**
     * Smart price from the product detail; it is preferred when the cart coupon has showPmtType 2
     * and is cleared after every server calculation.
     */
    private var mSmartProductPrice: BigDecimal? = null

    // 商品原本的价格
    private var mProductOriginalPrice: BigDecimal? = null

    // 商品图片
    private var mProductImage: String? = null

    // first special offer default code
    private var mFirstSpecialOfferDefaultCode: String? = null

    // 商品的type
    private var mProductBu: Int? = null

    // product number
    private var mCurrentSelectNumber: Long = 1L

    // max select number
    private var mMaxSelectNumber: Long = 0L

    /**
     * Customization rows built by the presenter from the product's customization; the single
     * coffee adapter and the customized adapter display them, and restoreDefaultSettings rebuilds
     * them from the snapshot.
     */
    private var mList: ArrayList<DetailCustomization>? = null
    /**
     * Detail results for customized combo items, keyed by product code, so a second tap on the
     * same item opens the popup without a new request; onProductDetailResult fills it on the
     * customized path, and a null code is a valid key.
     */
    private val mCusDcProductDetail: MutableMap<String?, ProductDetailOutput> = HashMap()

    // =========Adapter===========
    private var mComplimentaryAdapter: DetailSetMealAdapter? = null
    /**
     * Adapter for the association (deposit) list; it is rebuilt on every showSpecialOfferView call
     * that has association products.
     */
    private var mDepositAdapter: DetailSetMealAdapter? = null
    private var mSuggestionAdapter: DetailDynamicComboAdapter? = null
    /**
     * Used only for business unit 2; it holds a DetailCoffeeGroupAdapter when grill rules exist
     * and a plain DetailCoffeeAdapter otherwise.
     */
    private var mCoffeeAdapter: DetailCoffeeAdapter? = null
    /**
     * Customized-options adapter for every business unit other than 2.
     */
    private var mAdapter: DetailCustomizedAdapter? = null

    //==========Presenter========
    private var mPresenter: CustomizationPresenter? = null

    /**
     * Top-corner radius in pixels (20dp), set in initContentView and applied to the header image
     * when the sheet returns to its initial layout.
     */
    private var mTopCorner = 0f
    /**
     * Copied from the detail output. In the BOGO and deposit paths only an explicit false shows
     * the error text; true and null both go on to the server calculation, because null == false is
     * false.
     */
    private var mCalcPrice: Boolean? = false
    /**
     * True when the association item is currently selected (isDefault 1); while true, setPrice
     * uses the BOGO calculation path even for a product without BOGO.
     */
    private var mIsDepositSelected: Boolean? = false

    /**
     * Cart-coupon counts used for the allowance promotionLimitNum - mEligibleItemTotalQty +
     * mEligibleItemQuantity; for example limit 5, total 3 and quantity 2 allow 4, so raising the
     * quantity to 5 triggers the limit message.
     */
    private var mEligibleItemQuantity = 0
    private var mEligibleItemTotalQty = 0


    // 恢复默认值
    var mRestoreListener = View.OnClickListener {
        // Ignores a second tap that ExtendUtil reports as a fast double click.
        if (ExtendUtil.isFastDoubleClick()){
            return@OnClickListener
        }
        // A quantity of zero is what onProductDetailResult leaves after a failed load, so
        // restoring is refused because there is no detail to restore.
        if (mCurrentSelectNumber == 0L){
            return@OnClickListener
        }
        // The extra is zeroed first; restoreDefaultSettings then recomputes it from the reset
        // adapters and showSpecialOfferView.
        mExtraNumber = BigDecimal.ZERO
        restoreDefaultSettings()
        /**
         * 神策上报: 商品详情-恢复默认
         */
        val data = HashMap<String, Any>()
        // Tracking event for the restore button; module_name is sent as an empty string.
        data["belong_page"] = "商品详情页"
        data["module_name"] = ""
        data["button_name"] = "恢复默认"
        AppTrackUtil.track("buttonClick", data)
    }
    // 添加购物车
    var mAddCardListener = View.OnClickListener {
        // Plain add with no membership code and no card id; stock tracking follows only when the
        // input says a card is carried.
        addCart("", "")
        if(mDetailInput?.hasCard == true){
            ProductTracker.trackAddCardStock(ProductTracker.getCartPageName(mProductDetailInfo?.type), mProductDetailInfo, mDetailInput?.cardId, getBelongPage(), null)
        }
    }
    // oh card专用添加购车
    var mAddCardByOhCardListener = View.OnClickListener {
        val promotionInfo = mProductDetailInfo?.promotionInfo
        // Precedence: a member promotion adds with its membership code, otherwise a card id in the
        // input adds with that card, otherwise an OMM-only product takes its own add flow, and
        // anything else does a plain card add.
        if (promotionInfo?.pmtType != null && promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE) {
            // 以会员码添加购物车
            addCart(mProductDetailInfo?.promotionInfo?.membershipCode, "", true)
        } else if (!TextUtils.isEmpty(mDetailInput?.cardId)) {
            // 以卡号添加购物车
            addCart("", mDetailInput?.cardId, true)
        } else {
            if (isOmmOnlyProduct()) {
                // OMM商品添加购物车
                addOmmOnlyProductToCart()
                // The OMM-only path returns here, so the first-card tracking below runs only for
                // the other three cases.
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
        // The price is recalculated and the tap tracked before the limit check, so the quantity
        // change takes effect even when the message is suppressed.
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
                    // Member promotion that is not with order and has no rights: leaves without
                    // the message and without setting the flag, so a later tap checks again.
                    return
                }
                //显示提示文本
                mShowPriceToast = true
                mPresenter?.showMessage(getString(R.string.product_can_not_add_limit_price))
            }
        }
        // Mirror of onAddClick without the message; at or below the allowance the flag clears, for
        // example allowance 4 and number 4, so the next overshoot warns again.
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

        // A typed quantity goes through onAddClick with null view and id, so it gets the same
        // repricing and limit check and is tracked as an increase.
        override fun onEditComplete(number: Long) {
            onAddClick(null, null, number)
        }
    }

    /**
     * Any coffee option change recomputes the extra from all option adapters and reprices at the
     * current quantity.
     */
    private var mCoffeeListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            //获取所选额外价格
            mExtraNumber = getSelectPrice() ?: BigDecimal.ZERO
            //设置价格
            setPrice(mCurrentSelectNumber)

        }
    }

    /**
     * Same handling as the coffee listener, for the customized-options adapter.
     */
    private var mDetailCustomizedListener = object :OnItemClickListener{
        override fun onItemClick(view: View?, position: Int) {
            //获取所选额外价格
            mExtraNumber = getSelectPrice() ?: BigDecimal.ZERO
            //设置价格
            setPrice(mCurrentSelectNumber)
        }
    }


    private val mDepositListener = object :  DetailFoodDetailInfoAdapter.FoodDepositListener{
        // Deliberately empty; the deposit list has no customization action here.
        override fun onCustomizedClick(pos: Int?, position: Int?, info: ComboProduct?) {
        }

        override fun onDepositInfoClick(url: String?) {
            //判断是否应该替换域名
            var newUrl =  StringReplaceUtil.getDepositUrl(url)
            UrlRouter.openUrl(applicationContext ,newUrl)
            //埋点上报
            ProductTracker.trackMembershipRuleClick("商品详情页", null)
        }

        // A null product is ignored.
        override fun onFoodItemClick(pos: Int?, product: ComboProduct?, button: View?, info: ComboProduct?) {

            if (product!= null){
                //判断是否选中
                mIsDepositSelected = product.isDefault == 1

                // Passing true forces the BOGO refresh even when the product has no BOGO.
                refreshBogoPrice(true)

                //判断是否存在关联优惠修改关联优惠信息
                updateAssociationPromotion(mIsDepositSelected, product.couponId, mProductDetailInfo, mDepositAdapter)
            }
        }

        // Expanding stores the row position in the adapter; collapsing stores -1.
        override fun onFoodMoreClick(pos: Int?, open: Boolean) {
            if (open){
                //向下展开
                mDepositAdapter?.setExpandPosition(pos)
            }else{
                //向上合并
                mDepositAdapter?.setExpandPosition(-1)
            }
        }
    }

    private val mSuggestionListener = object : DetailFoodListAdapter.FoodListListener{
        // A missing parent position becomes -1 before the customized info is written into the
        // suggestion adapter; the price follows.
        override fun addProduct(parentPosition: Int?, position: Int?, comboPosition: Int?, info: ProductDetailInfo?, s: View?) {
            mSuggestionAdapter?.updateCustomized(parentPosition ?: -1, position, info)
            setPrice(mCurrentSelectNumber)
        }

        override fun onCloseClick(input: ComboItemInput?, info: View?) {
            // Removes the combo item at the given positions, then reprices without it.
            mSuggestionAdapter?.removeItem(input?.parentPosition, input?.childPosition, input?.comboPosition)
            //重新计算价格
            setPrice(mCurrentSelectNumber)
        }

        // Nothing happens without an input or an item code.
        override fun onCustomizedClick(input: ComboItemInput?) {
            if (input != null && input.code != null) {
                // The request uses a copy of the input with productCode set to the customised item,
                // so mDetailInput keeps referring to the main product.
                val customizedInput = (SerializationUtil.deepCopy(mDetailInput) as? ProductDetailInput)?.also { it.productCode = input.code }
                // A cached detail is replayed synchronously through onProductDetailResult with
                // isCustomized true, which opens the customization popup immediately.
                if (mCusDcProductDetail.containsKey(input.code)) {
                    onProductDetailResult(input.parentPosition ?: -1,
                        input.childPosition ?: -1,
                        input.comboPosition ?: -1,
                        mCusDcProductDetail[input.code], true, null)
                } else {
                    // Otherwise the detail is requested; the callback args carry the three
                    // positions (missing ones as -1) so the result can be matched to the right
                    // combo slot.
                    mPresenter?.let { presenter ->
                        val parentPosition = input.parentPosition ?: -1
                        val childPosition = input.childPosition ?: -1
                        val detailInput = customizedInput
                        val comboPosition = input.comboPosition ?: -1
                        // 请求定制化商品详情
                        if (presenter.mView is FragmentActivity && detailInput != null) {
                            presenter.requestProductDetail(detailInput, CustomizationResultCallbackArgs(presenter, parentPosition, childPosition, comboPosition, true))
                        }
                    }
                }
            }
        }

        override fun onFoodMoreClick(pos: Int?, open: Boolean) {
            if (open){
                //向下展开
                mSuggestionAdapter?.setExpandPosition(pos)
            }else{
                //向上合并
                mSuggestionAdapter?.setExpandPosition(-1)
            }
        }

        // The suggestion view shows the tapped product's price text, image and selected state
        // before repricing.
        override fun onFoodItemClick(pos: Int?, product: ComboProduct?, button: View?, info: ComboProduct?) {
            if (product != null) {
                mExtraNumber = getSelectPrice() ?: BigDecimal.ZERO
                //更新配料信息
                val dataView = findViewById<ProductSuggestionView>(R.id.product_single_suggestion_view)
                dataView?.updateContent(product.priceText, product.image, product.isDefault)
                setPrice(mCurrentSelectNumber)
            }
        }
    }

    // 赠品监听
    private val mComplimentaryListener = object : DetailFoodDetailInfoAdapter.FoodActionListener {

        // Deliberately empty; complimentary items have no customization action.
        override fun onCustomizedClick(p0: Int?, p1: Int?, p2: ComboProduct?) {

        }

        override fun onFoodItemClick(pos: Int?, product: ComboProduct?, btn: View?, info: ComboProduct?) {

            val student = mProductDetailInfo?.specialOffer?.student
            // When showStudentEquityTipDialog returns false, the tap is dropped before any
            // selection change.
            if (!showStudentEquityTipDialog(student, mProductDetailInfo?.promotionInfo)) return

            if (product != null) {
                // The default code becomes the tapped item's code when it is selected and empty
                // when it is deselected; this edits the live mProductDetailInfo, which addCart
                // later deep-copies.
                mProductDetailInfo?.specialOffer?.defaultCode = if (product.isDefault == 1) product.code else ""
                mExtraNumber = getSelectPrice() ?: BigDecimal.ZERO
                // 更新赠品展示
                val dataView = findViewById<ProductComplimentaryView>(R.id.product_complimentary)
                // Refreshes the complimentary summary view before the price is recalculated with
                // the new extra.
                dataView.refreshImages(product.priceText, product.image, product.isDefault)
                setPrice(mCurrentSelectNumber)
            }
        }

        // Same expand and collapse convention as the other lists: the position when opening, -1
        // when closing.
        override fun onFoodMoreClick(pos: Int?, open: Boolean) {
            if (open){
                //向下展开
                mComplimentaryAdapter?.setExpandPosition(pos)
            }else{
                //向上合并
                mComplimentaryAdapter?.setExpandPosition(-1)
            }
        }
    }

    // 加购商品定制化以及加购商品关闭
    private val mCustomizedListener = object : ProductCustomizedView.OnCustomizeListener{
        // Writes the customized detail back into the suggestion adapter, with a missing first
        // position as -1, then reprices.
        override fun onSetProductCustomized(pos: Int?, position: Int?, comboPosition: Int?, info: ProductDetailInfo?) {
            mSuggestionAdapter?.updateCustomized(pos ?: -1, comboPosition, info)
            setPrice(mCurrentSelectNumber)
        }

        // Closing the popup changes the price only for BOGO products, so only those reprice.
        override fun onCloseView(index: Int) {
            if (mProductDetailInfo?.hasBogo == true){
                // 更新价格
                setPrice(mCurrentSelectNumber)

            }
        }

    }

    /**
     * Same price selection as analysisProduct, but it only sets fields, with no bottom-button
     * binding and no setPrice; calculateBogoPrice uses it after a failed or skipped calculation.
     */
    private fun analysisCalcProduct(productData: ProductDetailInfo) {
        mSmartProductPrice = productData.smartPrice
        mProductOriginalPrice = productData.price?:BigDecimal.ZERO

        // For a cart edit, a coupon with showPmtType 2 picks the smart price, else a realPrice
        // from the input minus the extra is used, else the list price. Example: realPrice 30 and
        // extra 5 give 25; with the extra null, 30 is kept as is.
        mProductPrice = if (getProductChannel() == 2 || getProductChannel() == 1) {
            if (mCartDetail?.coupon?.showPmtType == 2) {
                mSmartProductPrice?:productData.price?:BigDecimal.ZERO
            } else if (mDetailInput?.realPrice != null){
                //存在价格
                val realPrice = if (mExtraNumber != null) {
                    mDetailInput?.realPrice!! - mExtraNumber!!
                } else {
                    mDetailInput?.realPrice
                }
                realPrice
            } else {
                productData.price?:BigDecimal.ZERO
            }
        } else {
            productData.price?:BigDecimal.ZERO
        }
    }

    /**
     * Sets the smart, original and working prices from the detail, binds the bottom button for its
     * rights info, then reprices at the current quantity. initProductDetail calls it last, and the
     * BOGO success path calls it for products without BOGO.
     */
    private fun analysisProduct(productData: ProductDetailInfo) {
        mSmartProductPrice = productData.smartPrice
        mProductOriginalPrice = productData.price?:BigDecimal.ZERO

        // Price rule as in analysisCalcProduct: smart price for showPmtType 2, realPrice minus the
        // extra when realPrice exists, else the list price, with a missing list price as zero.
        mProductPrice = if (getProductChannel() == 2 || getProductChannel() == 1) {
            if (mCartDetail?.coupon?.showPmtType == 2) {
                mSmartProductPrice?:productData.price?:BigDecimal.ZERO
            } else if (mDetailInput?.realPrice != null){
                //存在价格
                val realPrice = if (mExtraNumber != null) {
                    mDetailInput?.realPrice!! - mExtraNumber!!
                } else {
                    mDetailInput?.realPrice
                }
                realPrice
            } else {
                productData.price?:BigDecimal.ZERO
            }
        } else {
            productData.price?:BigDecimal.ZERO
        }

        // The button binding must come before setPrice, because parseRightInfo sets the card price
        // that setPrice reads.
        changeBottomView(productData.rightInfo, productData.ommProductButton)
        setPrice(mCurrentSelectNumber)
    }

    /**
     * 按所选数量请求计算 BOGO 价格，并据结果刷新价格与底部按钮
     */
    private fun calculateBogoPrice(promotionMultiple: Long, isSwitchBogo: Boolean, isBogoCanChecked: Boolean, isMaxNumber: Boolean?, eligibleItemQuantity: Int, bottomBtnRightInfo: RightInfo?) {
        // Callers pass the current quantity, whether rightInfo exists (isSwitchBogo), the input's
        // hasCard (isBogoCanChecked), rightInfo.hideBanner (isMaxNumber) and rightInfo.cardType or
        // -1 (eligibleItemQuantity); the last parameter is not read here.
        var selectNum = promotionMultiple
        var bigData: ProductDetailInfo? = null
        // The server prices a deep copy carrying the requested quantity, so mProductDetailInfo
        // keeps its own quantity; if the copy is not a ProductDetailInfo, null is passed instead.
        val obj = SerializationUtil.deepCopy(mProductDetailInfo)
        if (obj is ProductDetailInfo) {
            bigData = obj
            bigData.quantity = selectNum.toBigDecimal()
        }

        calculatePrice(findViewById<TextView>(R.id.tv_oh_card), findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button), mDetailInput, bigData, mSelectTime) { productPrice, productByMyCardPrice, calSuccess, priceOutput ->
            mPriceOutput = priceOutput
            mCalServer.set(true)
            // From here on the displayed count is 1, since the server price already covers the
            // whole quantity.
            selectNum = 1
            mSmartProductPrice = null
            //暂存当前优惠，之后按需恢复
            if (mExtraNumber != null) {
                mTempExtraNumber = mExtraNumber
            }
            mExtraNumber = null

            // Success path: rights info exists and either the calculation succeeded or the input
            // carries no card.
            if (isSwitchBogo && (calSuccess || !isBogoCanChecked)) {
                changeBottomView(mProductDetailInfo?.rightInfo, mProductDetailInfo?.ommProductButton)
                mProductPrice = when {
                    // A card-carrying input with a realPrice shows the card price; every other
                    // case shows the regular computed price.
                    isSwitchBogo && isBogoCanChecked && mDetailInput?.realPrice != null -> {
                        productByMyCardPrice
                    }
                    else -> {
                        productPrice
                    }
                }

                mProductOriginalPrice = productPrice
                mProductByMyCardPrice = productByMyCardPrice

                // A product with neither BOGO nor a deposit selection falls back to local pricing:
                // the stashed extra is restored and analysisProduct reprices, and setPrice does
                // not come back here for such a product.
                if (mProductDetailInfo?.hasBogo != true && mIsDepositSelected == false) {
                    mProductDetailInfo?.let {
                        mExtraNumber = mTempExtraNumber
                        analysisProduct(it)
                    }
                } else {
                    // Otherwise the server output is shown through setPrice with isInput true, so
                    // mCurrentSelectNumber stays as it is and the stored output is reused.
                    setPrice(selectNum, true, priceOutput)
                }
            } else {
                // Failure path: prices are reset locally without restoring the stashed extra, the
                // rights button is dropped, and the card price or zero is shown for a count of 1.
                if (mProductDetailInfo?.hasBogo != true && mIsDepositSelected == false) {
                    mProductDetailInfo?.let { analysisCalcProduct(it) }
                }
                changeBottomView(null, mProductDetailInfo?.ommProductButton)
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                    selectNum, null, null,
                    productByMyCardPrice?:BigDecimal.ZERO, null,
                    getProductChannel(), false, false, isMaxNumber, eligibleItemQuantity, mProductDetailInfo?.pmtDiscountName, false
                )
                showPropup()
                setCalcBottomView(
                    mProductDetailInfo,
                    findViewById(R.id.ll_bottom_button),
                    mProductDetailInfo?.promotionInfo?.withOrder
                )
            }
        }
    }

    /**
     * With rightsInfo present: a carried card or a cart edit keeps the restore-plus-add binding,
     * otherwise both OH card listeners are bound, and parseRightInfo then applies the text and
     * price. Without it, an OMM-only product with an OMM button gets the card listeners and that
     * button's style; everything else gets the restore-plus-add binding.
     */
    private fun changeBottomView(bottomBtnRightInfo: RightInfo?, ommProductButton: RightInfo? = null) {
        if (bottomBtnRightInfo != null) {
            if (mDetailInput?.hasCard == true) {
                setBottomBtnListener()
            } else if (getProductChannel() == 1) {
                setBottomBtnListener()
            } else {
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).bindOhCardListeners(mAddCardListener, mAddCardByOhCardListener)
            }
            parseRightInfo(bottomBtnRightInfo)
        } else if (ommProductButton != null && mProductDetailInfo?.isOmmOnly == true) {
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).bindOhCardListeners(mAddCardListener, mAddCardByOhCardListener)
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(ommProductButton)
        } else {
            setBottomBtnListener()
        }
    }

    private fun finishPage() {
        // The dim background is hidden before finishing so it does not linger during the exit
        // transition.
        findViewById<View>(R.id.view_detail_bg)?.alpha = 0f
        finishWithResult()
    }

    private fun getSelectPrice(): BigDecimal? {
        return when {
            // The complimentary price is added to a customized or coffee adapter total when one
            // is present. A complimentary adapter on its own yields its own total. The customized
            // adapter takes precedence over the coffee one.
            mComplimentaryAdapter == null && mAdapter == null && mCoffeeAdapter == null -> null
            // Example: complimentary total 3 and customized total 2 give 5. A null complimentary
            // total makes the whole result null, which callers replace with zero.
            mComplimentaryAdapter != null && mAdapter != null -> mComplimentaryAdapter?.totalPrice?.add(mAdapter?.getTotalPrice())
            mComplimentaryAdapter != null && mCoffeeAdapter != null -> mComplimentaryAdapter?.totalPrice?.add(mCoffeeAdapter?.getTotalPrice())
            mAdapter != null -> mAdapter?.getTotalPrice()
            mCoffeeAdapter != null && mCoffeeAdapter != null -> mCoffeeAdapter?.getTotalPrice()
            mComplimentaryAdapter != null -> mComplimentaryAdapter?.totalPrice
            else -> null
        }
    }

    private fun getBelongPage(): String {
        // Page label for tracking, chosen by beType 1, 2 or 3; any other value, or a missing
        // input, gives an empty string.
        return when (mDetailInput?.beType) {
            1 -> "到店取餐详情页"
            2 -> "麦乐送详情页"
            3 -> "麦咖啡详情页"
            else -> ""
        }
    }

    /**
     * 切换至自定义布局
     */
    private fun goToCustomized() {
        // Runs when the sheet moves up: the back and share icons fade in and the close-down arrow
        // fades out over 300ms. Only after the animation stops does the layout switch to square
        // image corners, a white sheet background and collapsed complimentary and association
        // floats.
        ViewAnimator
                .animate(findViewById<ImageView>(R.id.iv_back))
                .alpha(0f, 1f)
                .duration(300)
                .andAnimate(findViewById<ImageView>(R.id.iv_down_to_close))
                .alpha(1f, 0f)
                .duration(300)
                .andAnimate(findViewById<ImageView>(R.id.iv_share))
                .alpha(0f, 1f)
                .duration(300)
                .start()
                .onStop {
                    // The two float views are updated here without the true flag that goToInit
                    // passes, which is what distinguishes the expanded layout.
                    changeComplimentaryView(findViewById<ProductComplimentaryView>(R.id.product_complimentary), findViewById<RecyclerView>(R.id.rv_complimentary))
                    showOrHideAssociationFloatView(findViewById<RecyclerView>(R.id.rv_association), findViewById<ProductAssociationView>(R.id.product_single_association_view))
                    findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
                    findViewById<View>(R.id.view_under_image_round)?.visibility = View.VISIBLE
                    findViewById<McdImage>(R.id.iv_header_image_bg).hierarchy.roundingParams = RoundingParams.fromCornersRadii(0f, 0f, 0f, 0f)
                    findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setBackgroundColor(ContextCompat.getColor(this@ProductSingleDetailActivity, R.color.lib_white))
                }
    }

    /**
     * 切换至初始布局
     */
    private fun goToInit() {
        // Reverse of goToCustomized: it restores the arrow, hides back and share, then after the
        // animation brings back the under-image view, the mTopCorner radii and the rounded sheet
        // background.
        ViewAnimator
                .animate(findViewById<ImageView>(R.id.iv_back))
                .alpha(1f, 0f)
                .duration(300)
                .andAnimate(findViewById<ImageView>(R.id.iv_down_to_close))
                .alpha(0f, 1f)
                .duration(300)
                .andAnimate(findViewById<ImageView>(R.id.iv_share))
                .alpha(1f, 0f)
                .duration(300)
                .start()
                .onStop {
                    changeComplimentaryView(findViewById<ProductComplimentaryView>(R.id.product_complimentary), findViewById<RecyclerView>(R.id.rv_complimentary), true)
                    showOrHideAssociationFloatView(findViewById<RecyclerView>(R.id.rv_association), findViewById<ProductAssociationView>(R.id.product_single_association_view), true)
                    findViewById<View>(R.id.view_under_image)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.view_under_image_round)?.visibility = View.GONE
                    findViewById<McdImage>(R.id.iv_header_image_bg).hierarchy.roundingParams = RoundingParams.fromCornersRadii(mTopCorner, mTopCorner, 0f, 0f)
                    findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setBackgroundResource(R.drawable.product_bg_white_top_corner)
                }
    }

    /**
     * 用户具备权益
     */
    override fun hasRights() = mProductDetailInfo?.promotionInfo?.hasRights ?: false

    /**
     * 加载商品详情
     */
    private fun initProductDetail(productDetailInfo: ProductDetailInfo?) {
        // A null detail is ignored, so no adapters or prices are set up.
        if (productDetailInfo == null) return
        //商品埋点
        ProductTracker.trackProductDetailView(mDetailInput, productDetailInfo, mProductByMyCardPrice, null, null, if (mProductDetailInfo?.isOmmOnly == true) "单品" else "", if (mProductDetailInfo?.isOmmOnly == true) mProductDetailInfo?.code else "")
        mProductBu = productDetailInfo.bu

        //多品是否可加
        val enableAddNum = (mProductDetailInfo?.promotionLimitNum
                ?: 0) - mEligibleItemTotalQty //剩余可用兑换数量, mEligibleItemTotalQty : 已兑数量
        if (mEligibleItemQuantity > 0 && mCurrentSelectNumber > (mEligibleItemQuantity + enableAddNum)) mShowPriceToast = true //可兑数量不足时提示

        // Quantity widget bounds are 1 to mMaxSelectNumber, starting at the quantity chosen in
        // onProductDetailResult.
        findViewById<NumEditableView>(R.id.add_widget)?.setData(mAddNumberListener, -1, mCurrentSelectNumber, 1, mMaxSelectNumber)
        //营养成分
        showProductLinks(productDetailInfo.links, findViewById<LinearLayout>(R.id.product_nutrients))
        //促销标签
        showPromotionTag(findViewById<FlowLayout>(R.id.promotion_tag), productDetailInfo.promotionTags)
        mProductImage = productDetailInfo.image ?: ""
        findViewById<McdImage>(R.id.mcd_image_product)?.setImageUrl(mProductImage)
        // The bounce is posted 100ms later so it runs after the image view has been laid out.
        findViewById<McdImage>(R.id.mcd_image_product)?.postDelayed({
            ProductAnimHelper.playScaleYBounce(findViewById<McdImage>(R.id.mcd_image_product))
        }, 100)

        //右上角标签
        if ((productDetailInfo.tags?.size ?: 0) > 0) {
            findViewById<McdImage>(R.id.iv_label).setImageUrlAdjustLayout(productDetailInfo.tags?.get(0)?.image, true)
        }

        // customizationMode 0 means no options; null or any other value builds the customization
        // rows.
        if (productDetailInfo.customizationMode != null && productDetailInfo.customizationMode == 0) {
            //不可自定义
        } else {
            //可自定义商品
            mList = mPresenter?.buildCustomizations(productDetailInfo.customization)
            findViewById<RecyclerView>(R.id.rv_customize)?.layoutManager = LinearLayoutManager(this)
            // The options header appears only when there is more than one customization item.
            if ((productDetailInfo.customization?.items?.size ?: 0) > 1) {
                findViewById<View>(R.id.product_options)?.visibility = View.VISIBLE
            }
            // Business unit 2 uses the coffee adapters: the grouped one with grill rules set up
            // first when grill rules exist, and the single one over mList otherwise.
            when (mProductBu) {
                2 -> { // 是否为咖啡bu
                    // 判断是否为多品
                    mCoffeeAdapter = if ((mProductDetailInfo?.customization?.grillRules?.size ?: 0) > 0) { // 多品
                        if ((mProductDetailInfo?.customization?.grillRules?.size ?: 0) > 1) findViewById<View>(R.id.product_options)?.visibility = View.VISIBLE
                        mPresenter?.setupGrillRules(productDetailInfo.customization)
                        DetailCoffeeGroupAdapter(this, mProductDetailInfo?.customization?.grillRules, mCoffeeListener)
                    } else {// 单品
                        DetailCoffeeAdapter(this, mList, mCoffeeListener)
                    }
                    findViewById<RecyclerView>(R.id.rv_customize)?.adapter = mCoffeeAdapter
                    // The initial extra is the adapter's default selection total, so the first
                    // price already includes the default options.
                    mExtraNumber = mCoffeeAdapter?.getTotalPrice() // 初始价格
                }
                else -> {
                    mAdapter = DetailCustomizedAdapter(this, mList, productDetailInfo.image, mDetailCustomizedListener, true)
                    findViewById<RecyclerView>(R.id.rv_customize)?.adapter = mAdapter
                    // Same initialization of the default extra for the customized adapter.
                    mExtraNumber = mAdapter?.getTotalPrice()
                }
            }
        }

        // 处理促销标识
        showSpecialOfferView(productDetailInfo)
        // 显示名称和描述
        setTitleAndDescribe(productDetailInfo, findViewById<TextView>(R.id.tv_product_name), findViewById<TextView>(R.id.tv_product_describe))

        // Final step: prices are computed only after all adapters exist and the extra is settled.
        analysisProduct(productDetailInfo)
    }

    /**
     * 解析权益卡信息
     */
    private fun parseRightInfo(info: RightInfo) {
        // The rights text goes into the OH card line, or the line is hidden when there is no text.
        if (!TextUtils.isEmpty(info.rightsText)) {
            findViewById<TextView>(R.id.tv_oh_card).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_oh_card)?.text = getString(R.string.product_oh_card_benefits_end, info.rightsText)
        } else {
            findViewById<TextView>(R.id.tv_oh_card).visibility = View.GONE
        }
        // The card price is stored even when the banner is hidden, because setPrice still uses it.
        mProductByMyCardPrice = info.price
        // With hideBanner true, the card button style is never applied, but a line shown above for
        // rights text stays visible.
        if (info.hideBanner == true) return
        findViewById<TextView>(R.id.tv_oh_card)?.visibility = View.VISIBLE
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setCardButtonStyle(info)
    }

    /**
     * 刷新Bogo价格
     */
    private fun refreshBogoPrice(isDataLoading: Boolean = false) {

        // Runs only for BOGO products unless forced, as the deposit click does.
        if (mProductDetailInfo?.hasBogo == true || isDataLoading) {
            val rightInfo = mProductDetailInfo?.rightInfo //权益卡信息
            val hasOhCard = rightInfo != null //是否有oh! 卡
            val isMember = mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.Companion.MEMBER_TYPE // 是否会员

            // When the detail disallows calculation, only the error text is shown; any other value
            // of mCalcPrice, null included, requests a server calculation at the current quantity.
            if (mCalcPrice == false) {
                // 设置按钮状态
                setBtnErrorText(hasOhCard, isMember, rightInfo, mProductDetailInfo?.promotionInfo?.withOrder, findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button))
            } else {
                //计算商品的BOGO价格
                calculateBogoPrice(
                        mCurrentSelectNumber,
                        hasOhCard,
                        mDetailInput?.hasCard ?: false,
                        mProductDetailInfo?.rightInfo?.hideBanner,
                        mProductDetailInfo?.rightInfo?.cardType ?: -1, rightInfo
                )

            }

        }
    }


    /**
     * Replaces the live detail with a fresh copy of the snapshot and rebuilds the option rows from
     * it, then resets whichever adapter the business unit uses and takes its default total as the
     * extra.
     */
    private fun restoreDefaultSettings() {
        val productDetailInfo = SerializationUtil.deepCopy(mProductDetailCopyInfo)
        setMProductDetailInfo((productDetailInfo as? ProductDetailInfo))
        mList = mPresenter?.buildCustomizations(getMProductDetailInfo()?.customization)
        // Business unit 2 is shown with the coffee adapter
        if(mProductBu != null && mProductBu == 2){
            val rules = getMProductDetailInfo()?.customization?.grillRules
            if((rules?.size ?: 0) > 0){
                mPresenter?.setupGrillRules(getMProductDetailInfo()?.customization)
                mCoffeeAdapter?.setData(getMProductDetailInfo()?.customization?.grillRules)
            } else {
                mCoffeeAdapter?.setData(mList)
            }
            mExtraNumber = mCoffeeAdapter?.getTotalPrice()
        } else {
            mAdapter?.setCustomizations(mList)
            mExtraNumber = mAdapter?.getTotalPrice()
        }
        // Passing true skips the cart pmtPrdList default, so the snapshot's own complimentary
        // default is kept; this call also recomputes mExtraNumber with the complimentary total
        // before the price is refreshed.
        showSpecialOfferView(getMProductDetailInfo(), true)
        setPrice(mCurrentSelectNumber)
    }

    // 底部按钮点击监听器
    private fun setBottomBtnListener(){
        (if (mDetailInput?.cardType == 3 || haveStudentPermission(getMProductDetailInfo())){
            mAddCardByOhCardListener
        } else {
            mAddCardListener
        }).let {
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).bindRestoreListeners(
                mRestoreListener, it
            )
        }
    }

    /**
     * type is the quantity. When isInput is true, the call carries a server result from
     * calculateBogoPrice: mCurrentSelectNumber is left alone, maxLimit becomes null and outPut is
     * reused. The branches run in this order: BOGO or deposit, member promotion, no carried card
     * (cart edit or new add), carried card with rights info, carried card without it.
     */
    private fun setPrice(type: Long?, isInput: Boolean = false, outPut: ProductPriceOutput? = null) {
        if (!isInput) {
            // A null quantity is stored as 0.
            mCurrentSelectNumber = type ?: 0L
        }
        val selectNum = if (!isInput) mCurrentSelectNumber else type ?: 0L
        val extraNum = mExtraNumber   //套餐的超出比

        val couponWithOrder = if (mCartDetail?.coupon?.isWithOrder == 1) 1 else 0
        val isHasCard = mDetailInput?.hasCard == true
        val hasRight = getMProductDetailInfo()?.rightInfo != null
        val rightInfo = getMProductDetailInfo()?.rightInfo
        val isMember = getMProductDetailInfo()?.promotionInfo?.pmtType ==  PromotionInfo.MEMBER_TYPE  //是否会员活动
        // The promotion limit is applied only to user-driven prices; a server result already
        // accounts for it.
        val maxLimit = if (!isInput) getMProductDetailInfo()?.promotionLimitNum else null

        val cardType =  getMProductDetailInfo()?.rightInfo?.cardType ?: -1
        val hideBanner =  getMProductDetailInfo()?.rightInfo?.hideBanner

        // With calculation allowed, a user-driven call hands off to calculateBogoPrice and
        // returns; its callback comes back with isInput true and then falls through to the
        // branches below.
        if (getMProductDetailInfo()?.hasBogo == true || mIsDepositSelected == true) {//bogo,
            if (mCalcPrice == false) { //计算报错,
                val withOrder = getMProductDetailInfo()?.promotionInfo?.withOrder
                setBtnErrorText(hasRight, isMember, rightInfo, withOrder, findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button))
                // After a calculation error the OH card line is hidden and the method returns
                // before the common tail, apart from the price tag.
                findViewById<TextView>(R.id.tv_oh_card).visibility = View.GONE
                showPropup()
                return
            } else {
                if (!isInput) {
                    calculateBogoPrice(selectNum, hasRight, isHasCard, hideBanner, cardType, rightInfo)
                    return
                }
            }
        }

        // Member promotion: the original price applies when the promotion is not with order and
        // the user has no rights; otherwise the card price applies. A passed-in output wins over a
        // locally built one.
        if (isMember) {
            val singlePrice = if (getMProductDetailInfo()?.promotionInfo?.withOrder == false && !hasRights()) {
                mProductOriginalPrice
            } else {
                mProductByMyCardPrice
            }
            val priceOutput =
                if (outPut != null) {
                    outPut
                } else {
                    mPriceModel.buildPriceOutput(selectNum, maxLimit, singlePrice,
                        mProductOriginalPrice, extraNum,  getMProductDetailInfo()?.promotionInfo?.pmtType,
                        getMProductDetailInfo()?.pmtDiscountName)
                }

            showPropup()
            // For a server result with a stored output, the output's originalPrice is shown and
            // the stored output is kept; otherwise the new output is stored and its single-buy
            // price is shown.
            val originalPrice = if (isInput && getMPriceOutput() != null) {
                 priceOutput?.originalPrice
            } else {
                setMPriceOutput(priceOutput)
                priceOutput?.singleBuyPrice
            }
            setMemberPrice(
                originalPrice,
                getMProductDetailInfo(),
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button),
                priceOutput
            )
            mCalServer.set(true)
            setCalcBottomView(getMProductDetailInfo(), findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button), getMProductDetailInfo()?.promotionInfo?.withOrder)
            return
        }
        // No carried card: cart edits use the cart coupon's pricing, and new adds show the smart
        // or working price and then the card price state.
        if (!isHasCard) {    //未携带卡

            if (getProductChannel() == 1 && mDetailInput != null) { //pos 价格
                val isCouponWithOrder = couponWithOrder == 1
                // A coupon that must go with the order shows the card price or zero; otherwise the
                // working price is used, falling back to the input's realPrice.
                val mPrice = if (isCouponWithOrder) {   //需要依赖优惠券  我的卡价格
                    mProductByMyCardPrice ?: BigDecimal.ZERO
                } else {
                    mProductPrice ?: mDetailInput?.realPrice
                }
                val singlePrice =
                    if (mPrice != null && mCartDetail?.coupon?.showPmtType == 1) {   //单品价格转换
                        if (mDetailInput?.cardType == 3) {  //储值金额不处理
                            mPrice
                        } else {
                            val formatCount = if (selectNum == 0L) 1L else selectNum
                             mPrice.divide(BigDecimal(formatCount), 2, RoundingMode.HALF_UP)?.setScale(
                                2,
                                RoundingMode.HALF_UP
                            )
                        }
                    } else {
                        mPrice
                    }

                val priceOutput =
                    if (outPut != null) {
                        outPut
                    } else {

                        mPriceModel.buildPriceOutput(
                            selectNum,
                            maxLimit,
                            singlePrice,
                            getMProductDetailInfo()?.price,
                            extraNum,
                            getMProductDetailInfo()?.promotionInfo?.pmtType,
                            getMProductDetailInfo()?.pmtDiscountName
                        )
                    }


                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(selectNum, maxLimit, null, singlePrice, extraNum, getProductChannel(), isHasCard, hasRight, hideBanner, cardType, getMProductDetailInfo()?.pmtDiscountName, refreshSelect = false, priceOutput = priceOutput)

                setMPriceOutput(priceOutput)
                // A prepaid input (isPrepaid 1) leaves mCalServer false; any other value marks the
                // price as calculated.
                if (mDetailInput?.isPrepaid != 1) {
                    mCalServer.set(true)
                } else {
                    mCalServer.set(false)
                }

            } else {//不计算
                // New add: shows the smart price next to either the card price (coupon with order)
                // or the working price, zero when missing, and asks the view to refresh the
                // selection only for user-driven calls.
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(selectNum, maxLimit, mSmartProductPrice, if (couponWithOrder == 1) {  // 需要依赖优惠券
                    mProductByMyCardPrice ?: BigDecimal.ZERO
                } else {    // 不依赖优惠券
                    mProductPrice ?: BigDecimal.ZERO
                }, extraNum, getProductChannel(), isHasCard, hasRight, hideBanner, cardType, getMProductDetailInfo()?.pmtDiscountName, refreshSelect = !isInput)

            }

            // Channel 1 (cart edit) skips the card price state. Once a calculation has happened or
            // a positive card type exists, the card price state is refreshed; otherwise a local
            // output is built and shown once, and mCalServer is set so later calls take the
            // card-state branch.
            if (getProductChannel() != 1) {  //营业状态不计算我的卡价格
                if (mCalServer.get() || cardType > 0) {       //计算一次后,不在计算,删除后, 也要展示卡价格
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setOhCardPriceState(
                        selectNum,
                        mProductPrice ?: BigDecimal.ZERO,
                        mProductByMyCardPrice,
                        extraNum,
                        getMProductDetailInfo(), getMProductDetailInfo()?.pmtDiscountName, getMProductDetailInfo()?.promotionInfo?.withOrder, !isInput, getProductChannel()
                    )
                } else {

                    val priceOutput =
                        if (outPut != null) {
                            outPut
                        } else {
                            mPriceModel.buildPriceOutput(selectNum, maxLimit,mSmartProductPrice ?: mProductPrice,
                                mProductPrice,extraNum,getMProductDetailInfo()?.promotionInfo?.pmtType,
                                getMProductDetailInfo()?.pmtDiscountName)
                        }
                    setMPriceOutput(priceOutput)

                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(selectNum, maxLimit, mSmartProductPrice ?: mProductPrice, mProductPrice, extraNum, getProductChannel(), isHasCard, hasRight, hideBanner, cardType, getMProductDetailInfo()?.pmtDiscountName,
                        refreshSelect = false
                        , priceOutput = getMPriceOutput())

                    mCalServer.set(true)
                }
            }



            // Common tail for the no-card path: bottom button state and BOGO tag text, then the
            // price tag, and the method returns.
            setCalcBottomView(getMProductDetailInfo(), findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button), getMProductDetailInfo()?.promotionInfo?.withOrder)
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setTagBoGo(getMProductDetailInfo()?.promotionInfo?.withOrder, getMProductDetailInfo()?.priceTagText, getProductChannel())

            showPropup()

            return  //不携带卡 只处理  detail_info price
        } else {
            // Carried card with rights info: a realPrice from the input means pricing starts from
            // the rights price, otherwise from the smart and card prices.
            if (hasRight) {
                if (mDetailInput?.realPrice != null) {    //携带右侧信息, 只有pos,多传了price
                    // The output is rebuilt only for user-driven calls; an empty discount name
                    // falls back to the default promotion label.
                    if (!isInput) {
                        val priceOutput =
                            if (outPut != null) {
                                outPut
                            } else {
                                mPriceModel.buildPriceOutput(
                                    selectNum,
                                    maxLimit,
                                    rightInfo?.price,
                                    getMProductDetailInfo()?.price,
                                    extraNum,
                                    getMProductDetailInfo()?.promotionInfo?.pmtType,
                                    if (TextUtils.isEmpty(getMProductDetailInfo()?.pmtDiscountName)) getString(
                                        R.string.product_promotion_name
                                    ) else getMProductDetailInfo()?.pmtDiscountName
                                )

                            }

                        setMPriceOutput(priceOutput)
                    }

                    if (getProductChannel() == 1) {
                        // Cart edit: a server result without an extra shows the stored output's
                        // estimate, or its price when there is no estimate. Anything else shows
                        // the rights price or zero.
                        if (isInput && extraNum == null) {
                            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                                selectNum,
                                maxLimit,
                                null,
                                getMPriceOutput()?.estimatePrice ?: getMPriceOutput()?.price,
                                extraNum,
                                getProductChannel(),
                                isHasCard,
                                hasRight,
                                hideBanner,
                                cardType,
                                getMProductDetailInfo()?.pmtDiscountName,
                            )
                        } else {
                            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(
                                selectNum,
                                maxLimit,
                                null,
                                rightInfo?.price ?: BigDecimal.ZERO,
                                extraNum,
                                getProductChannel(),
                                isHasCard,
                                hasRight,
                                hideBanner,
                                cardType,
                                getMProductDetailInfo()?.pmtDiscountName,
                            )
                        }

                    } else {
                        // New add: the rights price is shown beside the list price, zero when
                        // missing.
                        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(selectNum, maxLimit, rightInfo?.price, getMProductDetailInfo()?.price ?: BigDecimal.ZERO, extraNum, getProductChannel(), isHasCard, hasRight, hideBanner, cardType, getMProductDetailInfo()?.pmtDiscountName,
                            )

                    }
                    // Marks the price as calculated after either branch.
                    mCalServer.set(true)

                } else {
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(selectNum, maxLimit, mSmartProductPrice, mProductByMyCardPrice ?: BigDecimal.ZERO, extraNum, getProductChannel(), isHasCard, hasRight, hideBanner, cardType, getMProductDetailInfo()?.pmtDiscountName
                       )
                }
                // New adds also refresh the OH card price state; cart edits do not.
                if (getProductChannel() != 1) {  //营业状态不计算我的卡价格

                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setOhCardPriceState( selectNum,  mProductPrice ?: BigDecimal.ZERO, mProductByMyCardPrice,
                        extraNum, getMProductDetailInfo(), getMProductDetailInfo()?.pmtDiscountName, getMProductDetailInfo()?.promotionInfo?.withOrder,
                        pmtType = getProductChannel())
                }
            } else {
                // Carried card without rights info: shows the smart price with the working price
                // or zero.
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceByCountFull(selectNum, maxLimit, mSmartProductPrice, mProductPrice ?: BigDecimal.ZERO, extraNum, getProductChannel(), isHasCard, hasRight, hideBanner, cardType, getMProductDetailInfo()?.pmtDiscountName
                   )
            }

        }
        // Common tail for the card paths: bottom button state, then the price tag.
        setCalcBottomView(getMProductDetailInfo(), findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button), getMProductDetailInfo()?.promotionInfo?.withOrder)

        showPropup()
    }




    /**
     * 展示自定义产品弹窗
     */
    private fun showCustomizedView(
        posFirst: Int,
        posSecond: Int,
        proPosition: Int,
        product: ProductDetailInfo?
    ) {
        // A null product is ignored. The combo product and its list are looked up in the
        // suggestion adapter by the three positions, the selection index is set before binding,
        // and a missing combo count defaults to 1.
        product?.let {
            val comboProduct = mSuggestionAdapter?.findComboProduct(
                posFirst, posSecond, proPosition
            )
            val productCombinationList = mSuggestionAdapter?.findComboList(
                posFirst, posSecond
            )

            view_product_customized?.setSelectedIndex(
                posFirst,
                posSecond,
                proPosition
            )
            view_product_customized?.bindProductInfo(
                product,
                productCombinationList,
                mCustomizedListener,
                comboProduct?.comboCount ?: 1,
                comboProduct?.idx
            )
            view_product_customized?.showWithAnimation()
        }
    }
    /**
     * 显示特殊优惠
     */
    private fun showSpecialOfferView(detailInfo: ProductDetailInfo?,isDynamicCombo:Boolean=false) {
        // Complimentary section: hidden when the special offer has no products; otherwise it gets
        // a fresh adapter, an updated extra and the click and scroll wiring.
        if (ExtendUtil.isListNull(detailInfo?.specialOffer?.products)) {
            rv_complimentary.visibility = View.GONE
        } else {
            rv_complimentary.visibility = View.VISIBLE

            val specialOffer = detailInfo?.specialOffer
            rv_complimentary?.layoutManager =
                LinearLayoutManager(this)
            val detailProductBeans: ArrayList<ComboComprise> = ArrayList()

            // For a cart edit, outside a restore, an empty pmtPrdList clears the default code, and
            // otherwise the first entry's code becomes the default; with isDynamicCombo true the
            // code is left untouched.
            if (null!= mCartDetail&&!isDynamicCombo&&ExtendUtil.isListNull(mCartDetail?.pmtPrdList)){
                specialOffer?.defaultCode = ""
            }else if (null!= mCartDetail&&!isDynamicCombo&&!ExtendUtil.isListNull(mCartDetail?.pmtPrdList)){
                specialOffer?.defaultCode = mCartDetail?.pmtPrdList?.get(0)?.code?:""
            }

            // A null comprise from the presenter leaves the list empty.
            mPresenter?.buildSpecialOfferComprise(specialOffer,detailInfo?.type,mDetailInput)?.let { detailProductBeans.add(it) }
            // 设置默认选中code
            mFirstSpecialOfferDefaultCode = specialOffer?.defaultCode?:""

            // A new adapter replaces any earlier one on each call, which is how a restore resets
            // the complimentary selection.
            mComplimentaryAdapter = DetailSetMealAdapter(
                this, detailProductBeans,
                mComplimentaryListener
            )
            mComplimentaryAdapter?.setSpecialOffer(specialOffer,detailInfo?.promotionInfo)
            rv_complimentary?.adapter = mComplimentaryAdapter
            val selectPrice = getSelectPrice()
            // The extra is recomputed with the new complimentary adapter included, replacing any
            // value set earlier.
            mExtraNumber = selectPrice

            addComplimentaryViewListener(product_complimentary, rv_complimentary, sl_view)
            setComplimentaryData(
                product_complimentary,
                specialOffer
            ) {
                // Tapping the complimentary summary expands the sheet when it is not full screen,
                // then scrolls to the list; student offers are tracked and scroll without the
                // title.
                if (!mIsFullScreen) {
                    rl_detail_dialog.startAnimation()
                }
                if (detailInfo?.specialOffer?.student != null) {
                    val trackMap = HashMap<String, Any>()
                    trackMap["belong_page"] = "商品详情页"
                    trackMap["module_name"] = ""
                    trackMap["button_name"] = "O麦金权益浮窗"
                    AppTrackUtil.track(
                        "buttonClick",trackMap
                    )
                    scrollToComplimentaryViewNoTitle(rv_complimentary, sl_view)
                } else {
                    scrollToComplimentaryView(rv_complimentary, sl_view)
                }
            }

            // 促销商品：延迟展开并滚动到赠品区域
            if (mDetailInput?.promotionProduct == 1) {
                sl_view?.postDelayed({
                    if (!mIsFullScreen){
                        mIsFullScreen = true
                        rl_detail_dialog.startAnimation()
                    }

                    if (detailInfo?.specialOffer?.student != null) {
                        scrollToComplimentaryViewNoTitle(rv_complimentary, sl_view)
                    } else {
                        scrollToComplimentaryView(rv_complimentary, sl_view,false)
                    }
                },500)
            }

        }

        // 关联套餐
        if (ExtendUtil.isListNull(detailInfo?.associationInfo?.products)) {
            product_single_association_view?.visibility = View.GONE
            rv_association?.visibility = View.GONE
        } else {
            ProductTracker.trackMembershipPopupExpose("商品详情页", "活动弹窗", "寄存券弹窗")
            // 初始化 DepositAdapter
            rv_association?.visibility = View.VISIBLE
            rv_association?.layoutManager = LinearLayoutManager(this)

            val data = mPresenter?.buildAssociationList(detailInfo?.associationInfo)

            mDepositAdapter = DetailSetMealAdapter(
                this, data,
                mDepositListener
            )
            rv_association?.adapter = mDepositAdapter

            addAssociationViewListener(
                rv_association,
                product_single_association_view, sl_view
            )

            product_single_association_view?.bindInfo(detailInfo?.associationInfo) {
                ProductTracker.trackMembershipPopupClick()
                // 展开
                if (!mIsFullScreen){
                    rl_detail_dialog.startAnimation()
                }
                scrollToAssociationView(rv_association, sl_view)
            }

        }

    }

    /**
     * 展示详情半屏动画
     */
    private fun showPropup() {
        // Shows the product's price tag animation on the half-screen image; every setPrice path
        // ends with it.
        mPresenter?.showPriceTag(
            img_half_anim,
            mProductDetailInfo?.priceTag,mProductDetailInfo?.promotionInfo?.withOrder)
    }


    // Builds the cart update input from the current product and sends the cart update request.
    override fun addCart(
        membershipCode: String?,
        cardId: String?,
        isCard: Boolean
    ) {
        // A fast second tap is dropped before any state changes.
        if (ExtendUtil.isFastDoubleClick()) return

        // The new cart line is a deep copy, so changing coupon, quantity and card fields does not
        // alter what is displayed; the cart line being edited, by contrast, is mutated in place.
        val deepCopyDetail = SerializationUtil.deepCopy(mProductDetailInfo)

        val selectDetail = deepCopyDetail as? ProductDetailInfo

        // Only an explicit false from the customization check stops the add; with no presenter the
        // check is null and the add goes on.
        val checkCustomizationPass =
            mPresenter?.checkCustomization(selectDetail?.customization)
        if (checkCustomizationPass == false) {
            return
        }

        val cartUpdateInput = CartUpdateInput()
        cartUpdateInput.cartType = mDetailInput?.cartType ?: ""
        cartUpdateInput.daypartCode = mDetailInput?.daypartCode ?: ""

        cartUpdateInput.orderType = mDetailInput?.orderType ?: 0
        cartUpdateInput.storeCode = mDetailInput?.storeCode ?: ""

        cartUpdateInput.beType = mDetailInput?.beType
        cartUpdateInput.beCode = mDetailInput?.beCode ?: ""

        cartUpdateInput.orderMode = mOrderMode
        cartUpdateInput.pinId = mPinId
        cartUpdateInput.products = ArrayList()

        val cardType = mDetailInput?.cardType

        val isMemberType = mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE

        // Editing: the old cart line is sent first. Its coupon is copied onto it unless a member
        // promotion or stored-value card applies, it takes the sequence shared with the detail,
        // and a positive quantity is negated (2 becomes -2) while an already negative one stays as
        // is.
        if (mCartDetail != null) {
            if (isMemberType || cardType == 3) {
            } else {
                if (mCartDetail?.coupon != null && mCartDetail?.isCouponEnable == 1) {
                    mCartDetail?.couponId = mCartDetail?.coupon?.id
                    mCartDetail?.couponCode = mCartDetail?.coupon?.code
                    mCartDetail?.promotionId = mCartDetail?.coupon?.promotionId
                }
            }

            mProductDetailInfo?.sequence = mCartDetail?.sequence
            if ((mCartDetail?.quantity?.compareTo(BigDecimal.ZERO) ?: -1) > 0) {
                mCartDetail?.quantity = mCartDetail?.quantity?.times(BigDecimal(-1))
            }
            // The card id is cleared on the old line before it joins the request.
            mCartDetail?.cardId = ""

            mCartDetail?.let { cartUpdateInput.products?.add(it) }
        }

        // The promotion id is cleared before getSelectProductForCart, then possibly refilled from
        // the cart coupon or the input's coupon.
        selectDetail?.promotionId = null
        getSelectProductForCart(selectDetail)

        if (isMemberType || cardType == 3) {
        } else {
            // An enabled cart coupon carries over to the new line, and dataSource 3 marks the
            // request as coupon-sourced.
            if (mCartDetail?.coupon != null && mCartDetail?.isCouponEnable == 1) {
                selectDetail?.couponId = mCartDetail?.coupon?.id
                selectDetail?.couponCode = mCartDetail?.coupon?.code
                selectDetail?.promotionId = mCartDetail?.coupon?.promotionId

                cartUpdateInput.dataSource = 3
            }
        }

        // A coupon from the input overrides the cart coupon, except for member promotions,
        // stored-value cards or a carried card.
        if (!isMemberType && !TextUtils.isEmpty(mDetailInput?.couponCode) && cardType != 3 && mDetailInput?.hasCard != true) {
            selectDetail?.couponCode = mDetailInput?.couponCode
            selectDetail?.couponId = mDetailInput?.couponId
            selectDetail?.promotionId = mDetailInput?.promotionId
        }

        // The new line always gets sequence -1 and the currently selected quantity.
        selectDetail?.sequence = -1
        selectDetail?.quantity = BigDecimal(mCurrentSelectNumber)

        if (selectDetail != null) {
            // Card type and card id are attached, with a null id as empty, except for member
            // promotions or when the input carries a card.
            if (!isMemberType && mDetailInput?.hasCard != true) {
                selectDetail.cardType = cardType
                selectDetail.cardId = cardId ?: ""
            }
            cartUpdateInput.products?.add(selectDetail)
        }

        // The chosen complimentary item follows the main quantity. A student offer joins only
        // through the card flow, plus an extra line with quantity 1 and the student membership
        // code for new adds; without a student offer it always joins.
        val findSpecialOffer = mPresenter?.getSpecialOfferProduct(selectDetail?.specialOffer)

        if (findSpecialOffer != null && selectDetail?.specialOffer?.student != null) {
            if (isCard) {
                val promotionIdEquals =
                    !TextUtils.isEmpty(mFirstSpecialOfferDefaultCode) && mFirstSpecialOfferDefaultCode == findSpecialOffer.code

                ProductTracker.trackRecommendedCommodityToCart(
                    if (mDetailInput?.userExternalSource == true) mDetailInput?.sourcePage else ProductTracker.getSourcePageName(
                        findSpecialOffer.type
                    ),
                    if (mDetailInput?.userExternalSource == true) mDetailInput?.shoppingCartEntrance else "商品详情页买A赠B搭售区",
                    mDetailInput,
                    findSpecialOffer,
                    selectDetail?.promotionInfo,
                    mDetailInput?.storeCode,
                    mDetailInput?.storeName,
                    promotionIdEquals,
                    findSpecialOffer.type == 2,
                    true
                )

                findSpecialOffer.quantity = selectDetail?.quantity
                cartUpdateInput.products?.add(findSpecialOffer)

                if (!TextUtils.isEmpty(selectDetail?.specialOffer?.student?.membershipCode) && getProductChannel() != 1) {
                    val ommProduct = ProductDetailInfo()
                    ommProduct.membershipCode =
                        selectDetail?.specialOffer?.student?.membershipCode ?: ""
                    ommProduct.quantity = BigDecimal.ONE
                    cartUpdateInput.products?.add(ommProduct)
                }
            }
        } else {
            findSpecialOffer?.let {
                it.quantity = selectDetail?.quantity
                cartUpdateInput.products?.add(it)
            }
        }

        // 绑定组件处理
        val bindComponentList = mPresenter?.buildAssociationList(
            selectDetail?.associationInfo,
            selectDetail?.quantity
        )

        // The presenter's list holds the association product at index 0 and its deposit input at
        // index 1; the deposit input goes on the main line only when the price output is an
        // association price and this is not a card add, and otherwise the association product's
        // deposit is cleared. The association product is added in both cases.
        bindComponentList?.run {
            val association = this[0] as? ProductDetailInfo
            if (mPriceOutput?.isAssociationPrice() == true && !isCard) {
                selectDetail?.assn = this[1] as? DePositAssnInput
            } else {
                association?.assn = null
            }
            association?.let { cartUpdateInput.products?.add(it) }
        }

        // Association details are removed from the main line once they have become their own line.
        selectDetail?.associationInfo = null

        // Member promotions attach the membership code only when the line is with order.
        if (isMemberType) {
            if (productIsWithOrder(selectDetail)) {
                selectDetail?.membershipCode = membershipCode
            }
        }

        // OMM-only products also carry the membership code unless the user's membership info is
        // already OMM.
        if (mProductDetailInfo?.isOmmOnly == true && mMembershipInfo?.isOmm != true) {
            selectDetail?.membershipCode = membershipCode
        }

        if (mCartDetail?.pmtPrdReplace == true) {
            selectDetail?.pmtPrdReplace = true
        }

        mPresenter?.let {

            // The request is sent only when the presenter's context is a FragmentActivity and
            // there is at least one product. A logged-out user is routed to login with no request,
            // yet the tracking at the end still runs.
            if (it.context is FragmentActivity && !ExtendUtil.isListNull(cartUpdateInput.products)) {

                if (!AppConfig.isLoggedIn()) {
                    UrlRouter.startComponentDefault(it.context, "ComponentUser", "login")
                } else {
                    val mdsSelectTime = it.dayPartTimeData
                    // The day-part date and time are sent only when both are non-empty.
                    if (!TextUtils.isEmpty(mdsSelectTime?.date.orEmpty()) && !TextUtils.isEmpty(
                            it.dayPartTimeData?.time.orEmpty()
                        )
                    ) {
                        cartUpdateInput.date = it.dayPartTimeData?.date ?: ""
                        cartUpdateInput.time = it.dayPartTimeData?.time ?: ""
                    }

                    cartUpdateInput.products?.forEach { product ->
                        product?.let { productNN ->

                            CollectionUtil.addItem(productNN)

                        }
                    }
                    // A loading dialog is shown, then the update is sent with
                    // CustomizationCartListener as its callback.
                    it.view?.showLoadingDialog(it.context.getString(R.string.loading))
                    val cartUpdateReq = ProductCartUpdateLoader(
                        cartUpdateInput, CustomizationCartListener(
                            it,
                            cartUpdateInput
                        )
                    )

                    cartUpdateReq.startRequest()
                }
            }
        }

        // Line type 2 is tracked as a combo detail page, everything else as a product detail page.
        var type = if (selectDetail?.type == 2) "套餐详情页" else "商品详情页"


        ProductTracker.trackDetailAddToCart(
            if (mDetailInput?.userExternalSource == true) mDetailInput?.sourcePage else ProductTracker.getSourcePageName(
                selectDetail?.type
            ),
            if (mDetailInput?.userExternalSource == true) mDetailInput?.shoppingCartEntrance else type,
            mDetailInput,
            selectDetail,
            mDetailInput?.storeCode,
            mDetailInput?.storeName,
            mIsDepositSelected,
            isCard,
            findSpecialOffer,
            null,
            null,
            if (mProductDetailInfo?.isOmmOnly == true) "单品" else "",
            if (mProductDetailInfo?.isOmmOnly == true) mProductDetailInfo?.code else ""
        )
    }

    override fun getContentLayout(): Int {
        return R.layout.product_activity_single_detail
    }

    /**
     * Three outcomes. A null output shows the message, or a default one, and zeroes the quantity.
     * A customized result is cached by code and opens the popup for its combo slot. A main result
     * sets up the whole page.
     */
    override fun onProductDetailResult(firstValue: Int, secondValue: Int, thirdValue: Int, output: ProductDetailOutput?, isCustomized: Boolean, s: String?) {
        if (output == null) {
            showToast(if (TextUtils.isEmpty(s)) getString(R.string.product_detail_info_failed) else s)
            mCurrentSelectNumber = 0
            setPrice(0L)
        } else if (isCustomized) {
            //存储可定制商品详情
            mCusDcProductDetail.put(output.product?.code, output)
            val bean = output.product
            //初始化二次定制页面
            showCustomizedView(firstValue, secondValue, thirdValue, bean)
        } else {
            // Without a maximum from the server, the quantity is capped at 99.
            mMaxSelectNumber = output.maxPurchaseQuantity?.toLong() ?: 99
            mProductDetailInfo = output.product
            mMembershipInfo = output.membershipInfo
            ll_bottom_button.setCardState(mProductDetailInfo?.isOmmOnly,
                    mProductDetailInfo?.ommProductButton, isHasOmmOrBreakFastRight())
            mCalcPrice = output.calcPrice

            //copy 到编辑页面
            mProductDetailCopyInfo = SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo

            //购物车回显
            if (mCartDetail != null) {
                // The cart coupon counts feed both the bottom view and the price model, so the
                // allowance and offsets agree.
                mEligibleItemQuantity = mCartDetail?.coupon?.eligibleItemQuantity ?: 0
                mEligibleItemTotalQty = mCartDetail?.coupon?.eligibleItemTotalQty ?: 0
                val showPmtType = mCartDetail?.coupon?.showPmtType ?: -1

                //商品项的促销叠加数/次数 显示优惠价格
                ll_bottom_button.setPriceParams(mEligibleItemQuantity, mEligibleItemTotalQty, showPmtType)
                mPriceModel.setOffsets(mEligibleItemQuantity, mEligibleItemTotalQty, showPmtType)

                //兑换券商品隐藏数量控件;其他商品显示数量控件
                // 负号问题 兼容优惠券返回 负数处理
                if (showPmtType == 1 && mDetailInput?.cardType != 3) {
                    add_widget?.visibility = View.GONE
                    mCurrentSelectNumber = mCartDetail?.quantity?.toLong() ?: 1
                } else {
                    //过滤优惠券返回的负数问题
                    add_widget?.visibility = View.VISIBLE
                    var count = mCartDetail?.quantity?.toLong() ?: 1
                    if (BigDecimal.ZERO > count.toBigDecimal()) {
                        count *= -1
                    }
                    mCurrentSelectNumber = count
                }

                //处理押金商品的数量
                setDepositSelectForCart(mProductDetailInfo, mCartDetail)
                //处理 默认选择项时的商品数量
                setDefaultSelectForCart(mProductDetailInfo, mCartDetail)
            } else if (getProductChannel() == 2) {
                mCurrentSelectNumber = mDetailInput?.count?.toLong() ?: 1     //mds 默认初始化一个商品
            }
            // Runs after the quantity and cart defaults are settled, so the widget and the first
            // price use them; the product manual is requested last.
            initProductDetail(output.product)

            mBaseProductPresenter?.loadProductManual(mDetailInput?.beType)
        }
    }

    /**
     * Reads the detail input and selected time back from the extras written by
     * startActivityForResult; a cart line of carProductType 3 also shows the actual-price prompt.
     */
    override fun getIntentData() {
        super.getIntentData()
        if (intent != null) {
            mDetailInput = intent.getSerializableExtra("intent_detail_input") as? ProductDetailInput
            mSelectTime = intent.getSerializableExtra("intent_mds_select_time") as? DayPartTimeData

            if (mCartDetail?.carProductType == 3) {//商品实际价格提示
                DialogUtil.showShortPromptToast(this@ProductSingleDetailActivity, getString(R.string.product_actual_price_alert))
            }

        }
    }

    override fun initContentView() {
        super.initContentView()

        // The activity subscribes on the default bus for LoginEvent and is unregistered in
        // onDestroy.
        EventBus.builder().addIndex(ProductEventIndex()).build()
        EventBus.getDefault().register(this)
        mTopCorner = ExtendUtil.dip2px(this, 20f).toFloat()

        // The sheet starts at mInitHeight, aligned to the bottom of its parent.
        val view = rl_detail_dialog?.layoutParams
        view?.height = mInitHeight
        (view as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rl_detail_dialog?.layoutParams = view

        // The product image is 220 units scaled by mBaseProductImageScale, and the header
        // background is 66% of the screen width tall.
        val imageScale = 220.0 * mBaseProductImageScale
        mcd_image_product?.layoutParams?.width = imageScale.toInt()
        mcd_image_product?.layoutParams?.height = imageScale.toInt()
        mcd_image_product?.layoutParams = mcd_image_product?.layoutParams

        //设置bg高度 根据屏幕调整
        iv_header_image_bg?.layoutParams?.height = (AppConfig.screenWidth * 0.66f).toInt()
        iv_header_image_bg?.layoutParams = iv_header_image_bg?.layoutParams

        // Day-part code "1" selects the breakfast header background; any other value selects the
        // default one.
        val ruleId = if ("1" == mDetailInput?.daypartCode) R.drawable.product_detail_image_breakfast_bg else R.drawable.product_detail_image_bg
        iv_header_image_bg?.setImageResourceWithRadii(ruleId, mTopCorner, mTopCorner, 0f, 0f)         //设置

        rl_detail_dialog?.setMoveListener(mMoveListener)        //滑动listener

        // The down arrow, the back icon and a tap on the dim background all close through
        // finishPage.
        iv_down_to_close?.setOnClickListener {
            finishPage()
        }
        iv_back?.setOnClickListener{
            finishPage()
        }
        view_detail_bg?.setOnClickListener {
            finishPage()
        }
        // Setting even a null click listener makes the sheet clickable, so taps inside it are
        // consumed and do not reach the background close handler.
        rl_detail_dialog?.setOnClickListener(null)

        //点击 OH!卡使用规则
        tv_oh_card.setOnClickListener {
            // A rights URL is opened directly; without one, the card detail page opens with the
            // input's card id.
            if (!TextUtils.isEmpty(mProductDetailInfo?.rightInfo?.rightsUrl)) {
                UrlRouter.openUrl(this@ProductSingleDetailActivity, mProductDetailInfo?.rightInfo?.rightsUrl)
            } else {
                val map = HashMap<String, String?>()
                map["cardId"] = mDetailInput?.cardId
                openCardDetailRnPage(map)
            }
        }
        //点击 分享按钮
        iv_share.setOnClickListener{
            mPresenter?.shareProduct(mDetailInput?.orderType, mDetailInput?.productCode, mProductDetailInfo?.name ?: "", rl_image, mDetailInput?.beType)
        }
        //底部 购物车按钮 bg
        ll_bottom_button.setBottomPro(pro_price_view, iv_bottom_gif_bg, ll_line_bg, view_line_in_single_detail)
        // Order mode and pin id move from the input into the base fields, and the input's pin id
        // is then cleared.
        if (!TextUtils.isEmpty(mDetailInput?.orderMode)) {
            mOrderMode = mDetailInput?.orderMode ?: ""
            mPinId = mDetailInput?.pinId ?: ""
            mDetailInput?.pinId = ""
        }
        showShareIcon()
    }

    /**
     * Sheet dragged up: switch to the expanded layout.
     */
    override fun moveToUp() {
        goToCustomized()
    }

    /**
     * Dragging down to the initial position restores the initial layout; any other downward move
     * closes the page.
     */
    override fun moveToDown(isInit: Boolean) {
        if (isInit) goToInit()
        else {
            finishPage()
        }
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    override fun showLoadingDialog(text: String?) {
        showProgressDialog(text)
    }

    /**
     * The explanation block is shown only for a non-empty manual text.
     */
    override fun onGetProductManualResult(result: String?) {
        if (TextUtils.isEmpty(result)) {
            include_product_explain?.visibility = View.GONE
        } else {
            include_product_explain?.visibility = View.VISIBLE
            tv_product_explain?.text = result
        }
    }

    /*******************data operating**********************/

    override fun initData() {
        super.initData()
        // finish is called when there is no input; the presenter is still created, but no detail
        // request goes out.
        if (mDetailInput == null) finish()
        mPresenter = CustomizationPresenter(this, this, mSelectTime)
        mPresenter?.run {
            if (context is FragmentActivity && mDetailInput != null) {
                this.requestProductDetail(mDetailInput!!, CustomizationResultCallback(this)) //获取product基本信息
            }
        }
        // The dim background fades in over one second while the detail loads.
        ViewAnimator.animate(view_detail_bg)
                .property("alpha", 0f, 1f)
                .duration(1000)
                .start()
    }

    override fun getProductChannel(): Int {
        // Returns 1 when editing a cart line and 0 otherwise; the pricing branches key off this
        // value.
        return if (mCartDetail == null) 0 else 1
    }

    /**
     * Repeats the initial detail request with a fresh callback.
     */
    override fun onRefreshDetail() {
        mPresenter?.run {
            if (context is FragmentActivity && mDetailInput != null) {
                this.requestProductDetail(mDetailInput!!, CustomizationResultCallback(this)) //获取product基本信息
            }
        }
    }

    /***********************update cart**********************/

    override fun onCartUpdated(inputDetail: CartUpdateInput?, outputDetail: CartUpdateOutput?, s: String?) {
        // On success, the cart request and the response go back to the caller as the activity
        // result; on failure, the server message or a default one is shown.
        if (outputDetail != null) {
            val intent = Intent()
            intent.putExtra("intent_cart_input", inputDetail)
            intent.putExtra("intent_cart_result", outputDetail)
            finishWithResult(intent)
        } else {
            showToast(if (TextUtils.isEmpty(s)) getString(R.string.product_add_cart_failed) else s)
        }
    }

    /*******************back**********************/

    override fun onBackPressed() {
        // finishPage runs first so the background is hidden before the default back handling.
        finishPage()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Unregisters only when registered, so the method stays usable if initContentView never
        // ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent?) {
        // After a login the input's cart type becomes "1", and the page closes unless the activity
        // McdLifecycleCallback returns for 2 is a McdReactNativeActivity.
        mDetailInput?.cartType = "1"
        if (McdLifecycleCallback.getInstance().getAppointActivity(2) !is McdReactNativeActivity) {
            finishPage()
        }
    }


}
