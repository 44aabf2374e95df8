package com.elrotia.product.activity.detail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.event.index.ProductEventIndex
import app.api.AppConfig
import app.router.UrlRouter
import app.product.detail.CustomizationPresenter
import app.product.detail.CustomizationResultCallback
import app.product.tracking.SerializationUtil
import app.modules.product.view.detail.CustomizationView
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.rn.McdReactNativeActivity
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProductSingleDetailActivity : BaseProductDetailActivity(), CustomizationView {

    private var mPresenter: CustomizationPresenter? = null
    private var mDetailInput: ProductDetailInput? = null
    private var mTopCorner = 0f
    private var mCalcPrice: Boolean? = null

    private var mSelectTime: DayPartTimeData? = null              //店铺时间段
    private var mCurrentSelectNumber = 0L
    private var mMaxSelectNumber = 0L

    private var mEligibleItemQuantity = 0
    private var mEligibleItemTotalQty = 0
    private var mProductDetailCopyInfo: ProductDetailInfo? = null

    private val mCusDcProductDetail: MutableMap<String?, ProductDetailOutput> = HashMap()

    override fun onProductDetailResult(firstValue: Int, secondValue: Int, thirdValue: Int, output: ProductDetailOutput?, isCustomized: Boolean, s: String?) {
        // A null output means the request failed: the server message is shown when it has one,
        // otherwise the generic text, and the count and price go back to zero.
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
            // With no limit from the server, the count is capped at 99.
            mMaxSelectNumber = output.maxPurchaseQuantity?.toLong() ?: 99
            mProductDetailInfo = output.product
            mMembershipInfo = output.membershipInfo
            ll_bottom_button.setCardState(mProductDetailInfo?.isOmmOnly(),
                    mProductDetailInfo?.ommProductButton, isHasOmmOrBreakFastRight())
            mCalcPrice = output.calcPrice

            //copy 到编辑页面
            mProductDetailCopyInfo = SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo

            //购物车回显
            if (mCartDetail != null) {
                mEligibleItemQuantity = mCartDetail?.coupon?.eligibleItemQuantity ?: 0
                mEligibleItemTotalQty = mCartDetail?.coupon?.eligibleItemTotalQty ?: 0
                val showPmtType = mCartDetail?.coupon?.showPmtType ?: -1

                //商品项的促销叠加数/次数 显示优惠价格
                ll_bottom_button.setPriceParams(mEligibleItemQuantity, mEligibleItemTotalQty, showPmtType)
                mPriceModel.initParams(mEligibleItemQuantity, mEligibleItemTotalQty, showPmtType)

                //兑换券商品隐藏数量控件;其他商品显示数量控件
                // 负号问题 兼容优惠券返回 负数处理
                if (showPmtType == 1 && mDetailInput?.cardType != 3) {
                    add_widget?.visibility = View.GONE
                    mCurrentSelectNumber = mCartDetail?.quantity?.toLong() ?: 1
                } else {
                    //过滤优惠券返回的负数问题
                    add_widget?.visibility = View.VISIBLE
                    var count = mCartDetail?.quantity?.toLong() ?: 1
                    // Cart items from a coupon can carry a negative quantity, so the sign is
                    // flipped before use: a quantity of -2 shows as 2 in the number control.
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
                // When there is no cart item (channel 0) this branch never runs, so
                // mCurrentSelectNumber keeps its earlier value.
                mCurrentSelectNumber = mDetailInput?.count?.toLong() ?: 1     //mds 默认初始化一个商品
            }
            // The quantity and coupon parameters are set before this call, so that the first
            // render can use them.
            initProductDetail(output.product)

            mBaseProductPresenter?.initParams(mDetailInput?.beType)
        }
    }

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

        // This builds a separate bus with the index. Registration below still uses the default
        // instance.
        EventBus.builder().addIndex(ProductEventIndex()).build()
        EventBus.getDefault().register(this)
        mTopCorner = ExtendUtil.dip2px(this, 20f)

        val view = rl_detail_dialog?.layoutParams
        view?.height = mInitHeight
        (view as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rl_detail_dialog?.layoutParams = view

        // The image side is 220 multiplied by the screen scale: with a scale of 1.5 the side is
        // 330 px.
        val imageScale = 220.0 * mBaseProductImageScale
        mcd_image_product?.layoutParams?.width = imageScale.toInt()
        mcd_image_product?.layoutParams?.height = imageScale.toInt()
        mcd_image_product?.layoutParams = mcd_image_product?.layoutParams

        //设置bg高度 根据屏幕调整
        iv_header_image_bg?.layoutParams?.height = (AppConfig.screenWidth * 0.66f).toInt()
        iv_header_image_bg?.layoutParams = iv_header_image_bg?.layoutParams

        // Daypart code "1" selects the breakfast background; any other code, or none, uses the
        // default one.
        val ruleId = if ("1" == mDetailInput?.daypartCode) R.drawable.product_detail_image_breakfast_bg else R.drawable.product_detail_image_bg
        iv_header_image_bg?.setImageResourceWithRadii(ruleId, mTopCorner, mTopCorner, 0f, 0f)         //设置

        rl_detail_dialog?.setMoveListener(mMoveListener)        //滑动listener

        iv_down_to_close?.setOnClickListener {
            finishPage()
        }
        iv_back?.setOnClickListener{
            finishPage()
        }
        view_detail_bg?.setOnClickListener {
            finishPage()
        }
        // A null listener still makes the panel clickable, so taps on it do not reach
        // view_detail_bg and close the page.
        rl_detail_dialog?.setOnClickListener(null)

        //点击 OH!卡使用规则
        tv_oh_card.setOnClickListener {
            // An explicit rights URL wins; without one, the card rule page opens by cardId.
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
            mPresenter?.initSharePic(mDetailInput?.orderType, mDetailInput?.productCode, mProductDetailInfo?.name ?: "", rl_image, mDetailInput?.beType)
        }
        //底部 购物车按钮 bg
        ll_bottom_button.setBottomPro(pro_price_view, iv_bottom_gif_bg, ll_line_bg, view_line_in_single_detail)
        if (!TextUtils.isEmpty(mDetailInput?.orderMode)) {
            mOrderMode = mDetailInput?.orderMode ?: ""
            mPinId = mDetailInput?.pinId ?: ""
            // The pin id is cleared from the input once it is copied, so later requests built from
            // mDetailInput do not send it again.
            mDetailInput?.pinId = ""
        }
        showShareIcon()
    }

    override fun moveToUp() {
        goToCustomized()
    }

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
        // finish() does not return here, so the rest of initData still runs. The null check below
        // is what stops the detail request.
        if (mDetailInput == null) finish()
        mPresenter = CustomizationPresenter(this, this, mSelectTime)
        mPresenter?.run {
            if (context is FragmentActivity && mDetailInput != null) {
                // The non-null assertion is covered by the null check in the same condition.
                this.getProductDetail(mDetailInput!!, CustomizationResultCallback(this)) //获取product基本信息
            }
        }
        ViewAnimator.animate(view_detail_bg)
                .property("alpha", 0f, 1f)
                .duration(1000)
                .start()
    }

    override fun getProductChannel(): Int {
        // A cart item present means the page was opened to edit an item that is already in the
        // cart (1). Otherwise it is a fresh product (0).
        return if (mCartDetail == null) 0 else 1
    }

    override fun onRefreshDetail() {
        mPresenter?.run {
            if (context is FragmentActivity && mDetailInput != null) {
                // This makes the same request as initData, so a refresh reloads the whole product
                // detail.
                this.getProductDetail(mDetailInput!!, CustomizationResultCallback(this)) //获取product基本信息
            }
        }
    }

    /***********************update cart**********************/

    override fun onCartUpdated(inputDetail: CartUpdateInput?, outputDetail: CartUpdateOutput?, s: String?) {
        if (outputDetail != null) {
            val intent = Intent()
            intent.putExtra("intent_cart_input", inputDetail)
            intent.putExtra("intent_cart_result", outputDetail)
            // Only a successful update returns a result, carrying both the request and the
            // response. A failure keeps the page open.
            finishWithResult(intent)
        } else {
            showToast(if (TextUtils.isEmpty(s)) getString(R.string.product_add_cart_failed) else s)
        }
    }

    /*******************back**********************/

    override fun onBackPressed() {
        // finishPage runs before the default back handling, which finishes the activity as well.
        finishPage()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The check guards against unregistering twice, which EventBus does not allow.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent?) {
        mDetailInput?.cartType = "1"
        // After login the page closes unless the activity at index 2 in the lifecycle stack is a
        // React Native page.
        if (McdLifecycleCallback.getInstance().getAppointActivity(2) !is McdReactNativeActivity) {
            finishPage()
        }
    }

    /*******************跳转**********************/

    companion object {
        /**
         * This is static state set by startActivityForResult before launch. It stays set after the
         * page closes, so a later launch that passes null is what clears the cart echo.
         */
        var mCartDetail: ProductDetailInfo? = null
        fun startActivityForResult(activity: FragmentActivity?, detailInput: ProductDetailInput?, inputDetail: ProductDetailInfo?, time: DayPartTimeData?, requestCode: Int) {
            activity?.run {
                if (this != null) {
                    mCartDetail = inputDetail
                    val intent = Intent(this, ProductSingleDetailActivity::class.java)
                    intent.putExtra("intent_detail_input", detailInput)
                    intent.putExtra("intent_mds_select_time", time)
                    this.startActivityForResult(intent, requestCode)
                }
            }
        }
    }

}
