package com.elrotia.product.activity.detail

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.PromotionInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import kotlinx.android.synthetic.main.product_activity_set_meal_detail.*
import y.d.a.c_2
import app.ScreenInfo
import app.event.index.ProductEventIndex
import app.product.detail.ComboPresenter
import app.product.tracking.SerializationUtil
import app.router.UrlRouter
import product.router.view.ComboView
import java.math.BigDecimal

open class ProductSetMealDetailActivity : BaseProductDetailActivity(), ComboView {


    companion object {
        /**
         * Shared through the companion, so it outlives this activity and is read by every later
         * instance until it is reassigned.
         */
        var mCartDetail: ProductDetailInfo? = null

    }


    private var mProductDetailInput: ProductDetailInput? = null
    private var mPresenter: ComboPresenter? = null
    private var mAdapter : DetailSetMealAdapter? = null
    private var mSelectTime: DayPartTimeData? = null
    private var mTopCorner = 0f

    private var mCurrentSelectNumber:Long = 1

    private var mProductPrice = BigDecimal.ZERO

    override fun getContentLayout(): Int {
        return R.layout.product_activity_set_meal_detail
    }

    override fun getIntentData() {
        super.getIntentData()
        intent?.apply {
            mProductDetailInput = getSerializableExtra("intent_detail_input") as? ProductDetailInput
            mSelectTime = getSerializableExtra("intent_mds_select_time") as? DayPartTimeData
            mCartDetail?.let {
                // Product type 3 from the cart only triggers a toast; loading continues normally.
                if (it.carProductType == 3) {
                    DialogUtil.showShortPromptToast(this@ProductSetMealDetailActivity, getString(R.string.product_actual_price_alert))
                }
            }
        }
    }

    override fun getProductChannel(): Int {
        // Channel 1 means the page was opened from a cart entry held in mCartDetail, otherwise 0.
        return if (mCartDetail == null) 0 else 1
    }

    override fun getUpgradeDetailInfo(): ProductDetailInfo? {
        // Works on a deep copy so that the edits below (clearing promotion, coupon, card and combo
        // maps) never touch the detail shown on screen.
        val upgradeDetailInfo =  SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo

        // Only an explicit false from the presenter aborts; a null presenter or null result lets
        // the copy through.
        if (mPresenter?.checkCustomization(upgradeDetailInfo?.customization) ==  false){
            return null
        }
        // Read from the original info because promotionId is cleared on the copy two lines below.
        val isMember = mProductDetailInfo?.promotionInfo?.pmtType == PromotionInfo.MEMBER_TYPE
        upgradeDetailInfo?.promotionId = null
        getSelectProductForCart(upgradeDetailInfo)

        val comprises =
            upgradeDetailInfo?.comboItems ?: ArrayList()

        for (comprise in comprises) {
            // Both per-comprise helper collections are cleared on every combo item before the copy
            // is handed back.
            comprise?.copyComboProducts = null
            comprise?.comboProductsMap = null
        }

        //移除不可用券 (会员价或者付费卡用户)
        val cardType = upgradeDetailInfo?.rightInfo?.cardType
        if (isMember  || cardType == 3){
            upgradeDetailInfo?.couponCode = null
            upgradeDetailInfo?.couponId = null
        }

        // 更新组合数量，详情中为单个商品数量
        upgradeDetailInfo?.quantity = BigDecimal(mCurrentSelectNumber)
        // 更新商品价格
        upgradeDetailInfo?.price = determinePrice(mProductPrice)
        //非会员价且未持卡时,使用权益卡类型并清空卡号
        if (upgradeDetailInfo != null && !isMember) {
            val productDetailInput =
                mProductDetailInput
            // A null input counts as not holding a card, so the card type comes from rightInfo and
            // the card id is set to an empty string.
            if (productDetailInput?.hasCard != true) {
                upgradeDetailInfo.cardType = upgradeDetailInfo.rightInfo?.cardType
                upgradeDetailInfo.cardId = ""
            }
        }
        return upgradeDetailInfo
    }

    override fun handleProductLabelClick(comprise: ComboComprise?) {
        super.handleProductLabelClick(comprise)
        if (comprise != null) {
            mAdapter?.scrollToComprise(rv_product, comprise) { offset: Int? ->
                if (!mIsFullScreen) {
                    rl_detail_dialog.moveToTop()
                }
                // A null offset scrolls to the top of the list itself; the target is the list's
                // top plus the item offset inside it.
                val itemOffset = offset ?: 0
                val listTop = rv_product?.top ?: 0
                sl_view?.smoothScrollTo(0, listTop + itemOffset)
            }
        }
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    override fun initContentView() {
        super.initContentView()

        // The event bus is built with the product index and this activity is registered on it
        // before any views are wired.
        val busBuilder = c_2.a()
        busBuilder.a(ProductEventIndex())
        c_2(busBuilder)
        c_2.b().d(this)
        mTopCorner = ExtendUtil.dip2px(this, 20f).toFloat()
        val dialogParams = rl_detail_dialog?.layoutParams
        dialogParams?.height = mInitHeight
        (dialogParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rl_detail_dialog?.layoutParams = dialogParams

        val imageParams = include_set_meal_product_image?.layoutParams
        // Image and header background share a height of 66% of screen width, e.g. 1080 px wide
        // gives 712 px.
        imageParams?.height = (ScreenInfo.screenWidth * 0.66f).toInt()
        include_set_meal_product_image?.layoutParams = imageParams

        val headerParams = iv_header_image_bg?.layoutParams
        headerParams?.height = (ScreenInfo.screenWidth * 0.66f).toInt()
        iv_header_image_bg?.layoutParams = headerParams

        // Daypart code "1" selects the breakfast background.
        val defaultBg =  if ("1" == mProductDetailInput?.daypartCode) R.drawable.product_detail_image_breakfast_bg else R.drawable.product_detail_image_bg
        iv_header_image_bg?.setImageResourceWithRadii(defaultBg, mTopCorner, mTopCorner, 0f, 0f)

        view_detail_bg?.setOnClickListener { finishPage() }

        iv_top_bar_back?.setOnClickListener { finishPage() }
        iv_down_to_close?.setOnClickListener { finishPage() }

        rl_detail_dialog?.setOnMoveListener(mMoveListener)
        rl_detail_dialog?.setOnClickListener(null)

        tv_oh_card.setOnClickListener {
            if (!TextUtils.isEmpty(mProductDetailInfo?.rightInfo?.rightsUrl)) {
                UrlRouter.openUrl(this@ProductSetMealDetailActivity, mProductDetailInfo?.rightInfo?.rightsUrl)
            } else {
                val map = HashMap<String, String?>()
                map["cardId"] = mProductDetailInput?.cardId
                openCardDetailRnPage(map)
            }
        }

        iv_share.setOnClickListener { mPresenter?.shareProduct(mProductDetailInput?.orderType, mProductDetailInput?.productCode, mProductDetailInfo?.name ?: "", rl_image, mProductDetailInput?.beType) }

        ll_bottom_button.setBottomPro(pro_price_view,iv_bottom_gif_bg,ll_line_bg,view_line_in_set_meal)

        if (!mProductDetailInput?.orderMode.isNullOrEmpty()) {
            mOrderMode = mProductDetailInput?.orderMode ?: ""
            mPinId = mProductDetailInput?.pinId ?: ""
            // pinId is moved into mPinId and then blanked on the input, so it is consumed once.
            mProductDetailInput?.pinId = ""
        }
        showShareIcon()
    }
    
    override fun initData() {
        super.initData()
        if (mProductDetailInput == null) {
            // finish() does not return; the presenter calls below still run with a null input.
            finish()
        }
        mPresenter = ComboPresenter(this, this, mSelectTime)
        mPresenter?.initProduct(mCartDetail, mProductDetailInput)

        mPresenter?.loadProductDetail(-1, -1, mProductDetailInput, false)



        ViewAnimator.animate(view_detail_bg).alpha(0f, 1f).duration(1000).start()
    }

    override fun moveToUp() {
        // The three fades run together for 300 ms; view swaps and square corners apply only once
        // they stop.
        ViewAnimator.animate(iv_top_bar_back).alpha(0f, 1f).duration(300).andAnimate(iv_down_to_close).alpha(1f, 0f).duration(300).andAnimate(iv_share).alpha(0f, 1f).duration(300).start().onStop {
            changeComplimentaryView(product_complimentary, rv_complimentary)
            showOrHideSuggestionFloatView(rv_product,product_set_suggestion_view)
            showOrHideAssociationFloatView( rv_association,product_set_association_view)

            if (view_upgrade?.visibility == View.GONE){
                view_under_image?.visibility = View.GONE
                view_under_image_round?.visibility = View.VISIBLE
            }

            val hierarchy: GenericDraweeHierarchy = iv_header_image_bg.hierarchy
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(0F, 0F, 0F, 0F))
            rl_detail_dialog?.setBackgroundColor(ContextCompat.getColor(this@ProductSetMealDetailActivity, R.color.lib_white))
        }
    }

    override fun moveToDown(isShowGoToMonopolyDialog: Boolean) {
        // true returns the panel to its initial position; false closes the page.
        if (isShowGoToMonopolyDialog) {
            goToInit()
        } else {
            finishPage()
        }
    }



}
