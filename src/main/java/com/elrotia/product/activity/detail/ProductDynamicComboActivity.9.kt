package com.elrotia.product.activity.detail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.rn.McdReactNativeActivity
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.R
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput
import com.elrotia.product.widget.DynamicComboAnimationView
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.elrotia.product.widget.ProductCustomizedView
import com.elrotia.product.widget.ProductUpgradeView
import app.product.detail.ComboPresenter
import app.product.detail.DCPricePresenter
import app.product.tracking.SerializationUtil
import app.modules.product.view.detail.ComboView
import app.modules.product.view.detail.DetailMoveListener
import com.facebook.drawee.generic.RoundingParams
import e.p.a.a.e
import java.math.BigDecimal
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import y.d.a.c_2

open class ProductDynamicComboActivity : BaseProductDetailActivity(), ComboView, DetailMoveListener {


    /**
     * Held in the companion, so this cart entry is shared by all instances and stays set until
     * something replaces it.
     */
    companion object{
        @JvmField
        var mCartDetail: ProductDetailInfo? = null
    }


    @JvmField
    var mProductDetailInput: ProductDetailInput? = null
    @JvmField
    var mPresenter: ComboPresenter? = null
    @JvmField
    var mDCPresenter: DCPricePresenter? = null
    @JvmField
    var mProductDetailCopyInfo: ProductDetailInfo? = null
    @JvmField
    var mSelectTime: DayPartTimeData? = null

    override fun initData() {
        super.initData()
        if (mProductDetailInput == null) {
            finish()
        }
        mPresenter = ComboPresenter(this, this, mSelectTime)
        mDCPresenter = DCPricePresenter(this, this, mSelectTime)

        mPresenter?.initDetailParams(mCartDetail, mProductDetailInput)

        // The -1 positions mark a load for the main product, not for an item inside a group.
        mPresenter?.loadProductDetail(-1, -1, mProductDetailInput, false)
        val bgView = findViewById<View>(R.id.view_detail_bg)
        val animatorBuilder = ViewAnimator.c(bgView)
        animatorBuilder.a("alpha", 0f, 1f)
        animatorBuilder.a.b = 1000
        animatorBuilder.d()
    }


    /**
     * true resets the dialog to its initial position; false closes the page.
     */
    override fun moveToDown(toInit: Boolean) {
        if (toInit){
            goToInit()
        }else {
            finishPage()
        }
    }

    override fun moveToUp() {
        val topBarBack = findViewById<ImageView>(R.id.iv_top_bar_back)
        val animatorBuilder = ViewAnimator.c(topBarBack)
        animatorBuilder.a("alpha", 0f, 1f)
        animatorBuilder.a.b = 300
        val iv_down_to_close = findViewById<ImageView>(R.id.iv_down_to_close)
        val downToCloseBuilder = animatorBuilder.a.a(iv_down_to_close)
        downToCloseBuilder.a("alpha", 1f, 0f)
        downToCloseBuilder.a.b = 300
        val iv_share = findViewById<ImageView>(R.id.iv_share)
        val shareBuilder = downToCloseBuilder.a.a(iv_share)
        shareBuilder.a("alpha", 0f, 1f)
        shareBuilder.a.b = 300

        val animator = shareBuilder.d()
        // This runs only after the whole fade chain stops, so floating views and the header
        // background change once the top bar is fully shown.
        animator.j = object : e {
            override fun onStop() {
                val productComplementary = findViewById<ProductComplimentaryView>(R.id.product_complimentary)
                val rvComplementary = findViewById<RecyclerView>(R.id.rv_complimentary)
                changeComplimentaryView(productComplementary, rvComplementary)
                showOrHideSuggestionFloatView(findViewById(R.id.rv_product),
                        findViewById(R.id.product_dc_suggestion_view))
                showOrHideAssociationFloatView(findViewById(R.id.rv_association),
                        findViewById(R.id.product_dc_association_view))
                val upgradeView = findViewById<ProductUpgradeView>(R.id.view_upgrade)
                // With no upgrade section, the flat strip under the image is swapped for the
                // rounded one.
                if (upgradeView != null && upgradeView.visibility == View.GONE) {
                    findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
                    findViewById<View>(R.id.view_under_image_round)?.visibility = View.VISIBLE
                }
                val headerBgView = findViewById<McdImage>(R.id.iv_header_image_bg)
                val hierarchy = headerBgView.hierarchy
                // All four corner radii are set to 0 for the header background.
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(0f, 0f, 0f, 0f))
                val rlDetailDialog = findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)
                if (rlDetailDialog != null) {
                    rlDetailDialog.setBackgroundColor(ContextCompat.getColor(this@ProductDynamicComboActivity, R.color.lib_white))
                }
                val dcAnimationView = findViewById<DynamicComboAnimationView>(R.id.view_dynamic_combo_anim)
                if (dcAnimationView != null) {
                    dcAnimationView.setBackgroundDrawable(true)
                }
            }
        }
    }



    override fun onBackPressed() {
        val customizedView: ProductCustomizedView? = findViewById(R.id.view_product_customized)
        // A visible customization panel is closed first, so back press leaves the page only when
        // no panel is open.
        if(customizedView != null && customizedView.visibility == View.VISIBLE){
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.let {
                it.animateHideDefault()
            }
        }else{
            finishPage()
            super.onBackPressed()
        }
    }


    override fun onCartUpdated(input: CartUpdateInput?, output: CartUpdateOutput?, errorMessage: String?) {
        // Success depends only on output being non-null; the input is returned together with the
        // result for the caller.
        if (output != null) {
            val intent = Intent().apply {
                putExtra("intent_cart_input", input)
                putExtra("intent_cart_result", output)
            }
            finishWithResult(intent)
        } else {
            // An empty or null error message falls back to the generic add-to-cart failure text.
            showToast(if (TextUtils.isEmpty(errorMessage)) getString(R.string.product_add_cart_failed) else errorMessage)
        }
    }


    override fun onDestroy() {
        if (c_2.b().a(this)) {
            c_2.b().e(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: LoginEvent?) {
        // After login the cart type is switched to "1", and the page closes unless the activity at
        // position 2 is a React Native page.
        mProductDetailInput?.cartType = "1"
        val appointActivity = McdLifecycleCallback.getInstance().getAppointActivity(2)
        if(appointActivity !is McdReactNativeActivity){
            finishPage()
        }
    }

    override fun onGetProductManualResult(manual: String?) {
        // A null or empty manual hides the explanation section entirely.
        if (TextUtils.isEmpty(manual)) {
            findViewById<View>(R.id.include_product_explain)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.include_product_explain)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_product_explain)?.text = manual
        }
    }

    /**
     * Selected quantity starts at 1 and is replaced from the cart entry or the input once details
     * load.
     */
    @JvmField
    var mCurrentSelectNumber: Long = 1
    @JvmField
    var mMaxSelectNumber: Long = 99
    /**
     * Stays null until the first successful detail response sets it.
     */
    @JvmField
    var mCalcPrice: Boolean? = null
    @JvmField
    var mCusDcProductDetail: MutableMap<String?, ProductDetailOutput> = LinkedHashMap()

    override fun onProductDetailResult(groupPosition: Int, itemPosition: Int, tabPosition: Int, output: ProductDetailOutput?,
                                       isCustomized: Boolean, errorMsg: String?) {
        if (output == null) {
            showToast(if (TextUtils.isEmpty(errorMsg)) getString(R.string.product_detail_info_failed) else errorMsg)
            // Price is still recalculated on failure so the bottom price shows the current
            // selection.
            setPrice()
            return
        }
        mCalcPrice = output.calcPrice
        if (isCustomized) {
            // Customized details are keyed by product code, so a second load of the same code
            // replaces the first; a null code is a valid key in this map.
            mCusDcProductDetail[output.product?.code] = output
            showCustomizedView(groupPosition, itemPosition, tabPosition, output.product)
        } else {
            // Falls back to a limit of 99 when the response gives no maximum purchase quantity.
            mMaxSelectNumber = output.maxPurchaseQuantity?.toLong() ?: 99
            mProductDetailInfo = output.product
            mMembershipInfo = output.membershipInfo
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setTagBoGo(mProductDetailInfo?.isOmmOnly, mProductDetailInfo?.ommProductButton,isHasOmmOrBreakFastRight)
            mDCPresenter?.onProductLoaded(output.product)
            // An alcPrice passed in with the input overrides the loaded one, and it is applied
            // before updateProductInfo so the price presenter sees the overridden value.
            mProductDetailInput?.alcPrice?.let {
                mProductDetailInfo?.alcPrice = it
            }
            mDCPresenter?.updateProductInfo(mProductDetailInfo)
            // The cast uses as?, so this becomes null rather than throwing if the copy is not a
            // ProductDetailInfo.
            mProductDetailCopyInfo = SerializationUtil.deepCopy(mProductDetailInfo) as? ProductDetailInfo

            if (mCartDetail != null && output.product != null) {
                // Without a coupon the bottom button gets quantities 0 and 0 and promotion type
                // -1.
                val eligibleQty = mCartDetail?.coupon?.eligibleItemQuantity ?: 0
                val eligibleTotalQty = mCartDetail?.coupon?.eligibleItemTotalQty ?: 0
                val pmtType = mCartDetail?.coupon?.showPmtType ?: -1
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setPriceParams(eligibleQty, eligibleTotalQty, pmtType)

                val couponPMTType = mCartDetail?.coupon?.showPmtType
                val cardType = mProductDetailInput?.cardType
                // Coupon promotion type 1 fixes the quantity to the cart's, unless the card type is 3
                if (couponPMTType == 1 && cardType != 3) {
                    findViewById<NumEditableView>(R.id.add_widget)?.visibility = View.GONE
                    mCurrentSelectNumber = (mCartDetail?.quantity ?: 1).toLong()
                } else {
                    findViewById<NumEditableView>(R.id.add_widget)?.visibility = View.VISIBLE
                    val selectQuantity: Long = (mCartDetail?.quantity ?: 1).toLong()
                    // Negative cart quantities are flipped to positive, so -2 becomes 2 and 3
                    // stays 3; zero is kept as zero.
                    mCurrentSelectNumber = if (BigDecimal.ZERO.compareTo(BigDecimal(selectQuantity)) > 0) selectQuantity * -1 else selectQuantity
                }

                setSuggestionSelectForCart(mProductDetailInfo, mCartDetail)
                setDepositSelectForCart(mProductDetailInfo, mCartDetail)
                setDefaultSelectForCart(mProductDetailInfo, mCartDetail)
            } else {
                // For channel 2 the count comes from the input; otherwise the current selection is
                // kept, which starts at 1.
                if (getProductChannel() == 2) {
                    mCurrentSelectNumber = (mProductDetailInput?.count ?: 1).toLong()
                }
            }

            initProductDetail(output.product)
            mBaseProductPresenter?.setBeType(mProductDetailInput?.beType)
        }
    }


    override fun onRefreshDetail() {
        mPresenter?.loadProductDetail(-1, -1, mProductDetailInput, false)
    }

}
