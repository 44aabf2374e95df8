package com.elrotia.product.activity.detail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.product.detail.ComboPresenter
import app.product.tracking.ProductTracker
import app.product.tracking.SerializationUtil
import app.core.product.view.detail.ComboView
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.rn.McdReactNativeActivity
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.elrotia.product.widget.ProductCustomizedView
import com.elrotia.product.widget.ProductUpgradeView
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProductSetMealDetailActivity : BaseProductDetailActivity(), ComboView {

    private var mPresenter: ComboPresenter? = null
    private var mProductDetailInput: ProductDetailInput? = null
    private var mProductDetailCopyInfo: ProductDetailInfo? = null
    private var mUpgradeInfo: ProductDetailUpgradeOutput? = null //套餐升档信息
    private var mEligibleItemQuantity = 0
    private var mEligibleItemTotalQty = 0
    private var mSelectTime: DayPartTimeData? = null //选择的餐时时间段
    private var mCurrentSelectNumber: Long = 1 //当前产品购买数量
    private var mMaxSelectNumber: Long = 99

    private var mProductByMyCardPrice: BigDecimal? = null  //会员卡下产品的价格
    private var mCalcPrice: Boolean? = null

    companion object {
        var mCartDetail: ProductDetailInfo? = null
        /**
         * 跳转经详情页面
         */
        fun startActivityForResult(
            activity: FragmentActivity?,
            detailInput: ProductDetailInput?,
            productDetailInfo: ProductDetailInfo?,
            selectTime: DayPartTimeData?,
            requestCode: Int
        ) {
            activity?.let {
                // The cart detail travels through a static field, not the Intent, so it outlives
                // this screen and is read by every later instance until overwritten; a launch with
                // a null activity leaves the old value in place.
                mCartDetail = productDetailInfo
                val intent = Intent(activity, ProductSetMealDetailActivity::class.java)
                intent.putExtra("intent_detail_input", detailInput)
                intent.putExtra("intent_mds_select_time", selectTime)
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun onCartUpdated(
        cartUpdateInput: CartUpdateInput?,
        cartUpdateOutput: CartUpdateOutput?,
        errorMessage: String?
    ) {
        var message = errorMessage
        if (cartUpdateOutput != null) { //添加购物车成功
            val intent = Intent()
            intent.putExtra("intent_cart_input", cartUpdateInput)
            intent.putExtra("intent_cart_result", cartUpdateOutput)

            // On success both the request and the response go back to the caller; on failure the
            // page stays open and only a toast is shown.
            finishWithResult(intent)

        } else { //添加购物车失败
            // An empty server message is swapped for a local default so the toast is never blank.
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.product_add_cart_failed)
            }
            showToast(message)
        }
    }

    override fun onBackPressed() {
        // While the customization layer is open, back only closes that layer and the activity
        // stays.
        if (findViewById<ProductCustomizedView>(R.id.view_product_customized)?.visibility == View.VISIBLE) { // 选择视图层
            val view = findViewById<ProductCustomizedView>(R.id.view_product_customized)
            view?.let {
                it.hide()
            }

        } else { // 详情页面
            // finishPage runs before the default back handling so this screen's own teardown
            // happens first.
            finishPage()
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The check avoids unregistering a subscriber that was never registered, which EventBus
        // would otherwise log as an error.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginEvent?) {
        // After a login, cartType is switched to "1" on the input; the page closes unless the
        // activity at index 2 of the lifecycle stack is a React Native screen.
        mProductDetailInput?.cartType = "1"
        if (McdLifecycleCallback.getInstance().getAppointActivity(2) !is McdReactNativeActivity) {
            finishPage()
        }
    }

    override fun onGetProductManualResult(desList: String?) {
        if (TextUtils.isEmpty(desList)) {
            findViewById<View>(R.id.include_product_explain)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.include_product_explain)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_product_explain)?.text = desList
        }
    }

    override fun onProductDetailResult(
        event: Int,
        errorCode: Int,
        requestType: Int,
        productDetailOutput: ProductDetailOutput?,
        isCustomized: Boolean,
        errorMsg2: String?
    ) {
        var message = errorMsg2
        if (productDetailOutput != null) { // 获取产品详情成功

            // The presenter is marked pending only for showType 1; this is set before the
            // customized check, so both paths see it.
            mPresenter?.pending = productDetailOutput.product?.showType == 1
            if (isCustomized) { // 是定制产品
                showCustomizedView(event, errorCode, productDetailOutput.product)

            } else { // 非定制
                // A missing server limit falls back to 99, the same as the initial ceiling.
                mMaxSelectNumber = productDetailOutput.maxPurchaseQuantity?.toLong() ?: 99
                // 设置产品详情
                mProductDetailInfo = productDetailOutput.product
                // 会员信息
                mMembershipInfo = productDetailOutput.membershipInfo
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setTagBoGo(
                    mProductDetailInfo?.isOmmOnly,
                    mProductDetailInfo?.ommProductButton,
                    isHasOmmOrBreakFastRight()
                )
                mCalcPrice = productDetailOutput.calcPrice
                // 深度复制
                val tempCopyProductInfo: Any? = SerializationUtil.deepCopy(mProductDetailInfo)
                // Anything deepCopy returns that is not a ProductDetailInfo leaves the copy null
                // rather than failing.
                mProductDetailCopyInfo = (if (tempCopyProductInfo is ProductDetailInfo) tempCopyProductInfo else null)
                if (mCartDetail != null && productDetailOutput.product != null) {
                    mEligibleItemQuantity =
                        mCartDetail?.coupon?.eligibleItemQuantity?.toInt() ?: 0
                    mEligibleItemTotalQty =
                        mCartDetail?.coupon?.eligibleItemTotalQty?.toInt() ?: 0
                    // Without a coupon, -1 is used so neither the showPmtType 1 branch nor any
                    // coupon pricing applies; the eligible quantities fall back to 0.
                    val showPmtType = mCartDetail?.coupon?.showPmtType ?: -1
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)
                        .setPriceParams(mEligibleItemQuantity, mEligibleItemTotalQty, showPmtType)
                    mPriceModel.init(
                        mEligibleItemQuantity,
                        mEligibleItemTotalQty,
                        showPmtType
                    )
                    // For showPmtType 1 outside card type 3 the quantity stepper is hidden and the
                    // cart quantity is kept as is, even if negative; only the other branch
                    // normalises the sign.
                    if (showPmtType == 1 && mProductDetailInput?.cardType != 3) {
                        findViewById<NumEditableView>(R.id.add_widget)?.visibility = View.GONE
                        mCurrentSelectNumber = mCartDetail?.quantity?.toLong() ?: 1
                    }else{
                        findViewById<NumEditableView>(R.id.add_widget)?.visibility = View.VISIBLE
                        mCurrentSelectNumber = mCartDetail?.quantity?.toLong() ?: 1
                        // A negative cart quantity is flipped to its magnitude, so a stored -2
                        // becomes 2; zero and positive values pass unchanged.
                        if(BigDecimal.ZERO.compareTo(BigDecimal(mCurrentSelectNumber)) > 0 ){
                            mCurrentSelectNumber*=-1
                        }
                    }
                    // Suggestion, deposit and default selections are restored from the cart item
                    // only after the quantity and price model are set, and before
                    // initProductDetail renders the product.
                    setSuggestionSelectForCart(mProductDetailInfo, mCartDetail)
                    setDepositSelectForCart(mProductDetailInfo, mCartDetail)
                    setDefaultSelectForCart(mProductDetailInfo, mCartDetail)
                } else {
                    //如果不存在的商品的时候，就按照传递的数量来处理
                    if(getProductChannel() == 2){
                        mCurrentSelectNumber = mProductDetailInput?.count ?: 1
                    }
                }
                initProductDetail(productDetailOutput.product)
                mBaseProductPresenter?.init( mProductDetailInput?.beType)
            }
        } else { // 详情获取失败
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.product_detail_info_failed)
            }
            showToast(message)
            // The price is still refreshed on failure so the bottom bar does not keep a stale
            // value.
            setPrice()
        }
    }

    override fun onRefreshDetail() {
        // -1 for both the event and error code marks a plain refresh, and false requests the
        // non-customized path.
        mPresenter?.requestProductDetail(-1, -1, mProductDetailInput, false)
    }

    override fun showLoadingDialog(message: String?) {
        showProgressDialog(message)
    }

    override fun showUpgradeView(e: ProductDetailUpgradeOutput?) {
        super.showUpgradeView(e)

        mUpgradeInfo = e
        // The detail view is tracked on every upgrade callback, including when there is no upgrade
        // to show.
        trackProductDetail(
            mProductDetailInput,
            mProductDetailInfo,
            mProductByMyCardPrice,
            mUpgradeInfo,
            exclusiveInclude,
            exclusiveProdCode
        )
        // With no upgrade, the image underlay is chosen by screen mode: round in full screen,
        // square otherwise.
        if (e == null || e.show == false) {
            findViewById<ProductUpgradeView>(R.id.view_upgrade)?.visibility = View.GONE
            if (mIsFullScreen) {
                findViewById<View?>(R.id.view_under_image)?.visibility = View.GONE
                findViewById<View?>(R.id.view_under_image_round)?.visibility = View.VISIBLE
            } else {
                findViewById<View?>(R.id.view_under_image)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.view_under_image_round)?.visibility = View.GONE
            }
            return
        }
        findViewById<ProductUpgradeView>(R.id.view_upgrade)?.setOnClickListener {
            // Rapid repeat taps are dropped so the upgrade dialog is not opened twice.
            if (ExtendUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            e.upgradeProduct?.let {
                //数据埋点，升档banner点击
                ProductTracker.trackUpgradeBannerClick(
                    it.abtCode,
                    mProductDetailInfo?.code,
                    mProductDetailInfo?.name,
                    it.code
                )

                // 拉起升级详情弹框
                mBaseProductPresenter?.submitDetail(
                    initDetailInput(
                        mProductDetailInput,
                        it,
                        mSelectTime
                    ), getUpgradeDetailInfo(), mCartDetail
                    , mSelectTime)
            }
        }
        // The click listener is attached before the banner is populated and shown.
        findViewById<ProductUpgradeView>(R.id.view_upgrade)?.setData(e, mProductDetailInfo)
        findViewById<ProductUpgradeView>(R.id.view_upgrade)?.visibility = View.VISIBLE
        // When the banner shows, both image underlays are hidden so they do not overlap it.
        findViewById<View?>(R.id.view_under_image_round)?.visibility = View.GONE
        findViewById<View?>(R.id.view_under_image)?.visibility = View.GONE

    }

    override fun updateOmmOnlyStatus(addKey: String?, removeKey: String?) {
        addKey?.let {
            addOmmOnlyProductCode(it)
        }
        removeKey?.let {
            removeOmmOnlyProductCode(it)
        }
        // The OMM-only flag stays on while either the outer source marks it or any assist key is
        // still held.
        mProductDetailInfo?.isOmmOnly = isOmmProductFromOuter() == true || mOmmOnlyAssistMap.isNotEmpty()
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setTagBoGo(
            mProductDetailInfo?.isOmmOnly, mProductDetailInfo?.ommProductButton,
            isHasOmmOrBreakFastRight()
        )
        changeBottomView(mProductDetailInfo?.rightInfo, mProductDetailInfo?.ommProductButton)
    }

    /**
     * 动态刷新购物车BoGo的价格
     * @param needTransPrice 为true时即使mNeedCalWithServer为false也刷新
     */
    fun refreshBogoPrice(needTransPrice: Boolean) {
        // This returns early only when server calculation is off and no price transfer is forced.
        if (!mNeedCalWithServer && !needTransPrice) {
            return
        }
        val rightInfo = mProductDetailInfo?.rightInfo
        val isLimit = mProductDetailInfo?.rightInfo != null
        val isMemberPrice = mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE
        // When calcPrice is false an error text is shown instead of a price; null still reaches
        // the local calculation.
        if (mCalcPrice == false) {
            val btnBottom = findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)
            setBtnErrorText(
                isLimit,
                isMemberPrice,
                rightInfo,
                mProductDetailInfo?.promotionInfo?.withOrder,
                btnBottom
            )
        } else {
            //本地计算
            val quantity = mCurrentSelectNumber
            // A card on the input lifts the BoGo limit in the local calculation.
            val isAddNotLimit = mProductDetailInput?.hasCard == true
            val hideBanner = mProductDetailInfo?.rightInfo?.hideBanner
            calculateBogoPrice(
                quantity, isLimit, isAddNotLimit, hideBanner,
                mProductDetailInfo?.rightInfo?.cardType ?: -1, rightInfo
            )
        }
        // The BoGo tag is refreshed after either path so it matches the price just shown.
        showBogoTag()
    }




}
