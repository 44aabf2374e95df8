package com.elrotia.product.activity.detail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.generic.RoundingParams
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.model.LoginEvent
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.rn.McdReactNativeActivity
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput
import com.elrotia.product.widget.DynamicComboAnimationView
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.ProductAssociationView
import com.elrotia.product.widget.ProductComplimentaryView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.elrotia.product.widget.ProductCustomizedView
import com.elrotia.product.widget.ProductUpgradeView
import app.product.detail.DCPricePresenter
import app.product.detail.ProductSpecPresenter
import app.product.tracking.ProductTracker
import mcd.app.product.view.detail.DetailMoveListener
import mcd.app.product.view.detail.ProductDetailView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import java.math.RoundingMode

open class ProductGroupDetailActivity : BaseProductDetailActivity(), ProductDetailView,
    DetailMoveListener {

    var mDcPresenter: DCPricePresenter? = null
    var mDetailInput: ProductDetailInput? = null
    var mIsDCProduct: Boolean = false
    var mPresenter: ProductSpecPresenter? = null
    var mSelectTime: DayPartTimeData? = null
    var mUpgradeInfo: ProductDetailUpgradeOutput? = null
    var mCurrentSelectNumber: Long = 1L
    var mProductByMyCardPrice: BigDecimal? = null
    var mCalcPrice: Boolean? = null
    var isOmmOnlyMiddle: Boolean? = null

    private var mCusDcProductDetail: MutableMap<String?, ProductDetailOutput> = HashMap()

    override fun moveToUp() {
        // The three fades run one after another over 900 ms in total. The view updates in onStop
        // wait until the last fade has finished.
        ViewAnimator.animate(findViewById<ImageView>(R.id.iv_top_bar_back))
            .property("alpha", 0f, 1f)
            .duration(300L)
            .thenAnimate(findViewById<ImageView>(R.id.iv_down_to_close))
            .property("alpha", 1f, 0f)
            .duration(300L)
            .thenAnimate(findViewById<ImageView>(R.id.iv_share))
            .property("alpha", 0f, 1f)
            .duration(300L)
            .start().onStop {
                // 伴餐View
                val productComplimentaryView = findViewById<ProductComplimentaryView>(R.id.product_complimentary)
                val recyclerView = findViewById<RecyclerView>(R.id.rv_complimentary)
                changeComplimentaryView(productComplimentaryView, recyclerView)

                // 关联经典View
                val associationView = findViewById<RecyclerView>(R.id.rv_association)
                val associationFloatView = findViewById<ProductAssociationView>(R.id.product_group_association_view)
                showOrHideAssociationFloatView(associationView, associationFloatView)

                val viewUpgrade = findViewById<ProductUpgradeView>(R.id.view_upgrade)
                // The rounded spacer under the image is swapped in only when no upgrade banner
                // occupies that space.
                if (viewUpgrade != null && viewUpgrade.visibility == View.GONE) {
                    findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
                    findViewById<View>(R.id.view_under_image_round)?.visibility = View.VISIBLE
                }

                val mcdImage = findViewById<McdImage>(R.id.iv_header_image_bg)
                val gh = mcdImage.hierarchy
                // The header image loses its rounded corners once the page has moved up.
                gh.roundingParams = RoundingParams.fromCornersRadii(0f, 0f, 0f, 0f)

                findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.setBackgroundColor(
                    ContextCompat.getColor(this@ProductGroupDetailActivity, R.color.lib_white)
                )

                findViewById<DynamicComboAnimationView>(R.id.view_group_dynamic_combo_anim)?.setBackgroundDrawable(true)
            }
    }

    override fun onBackPressed() {
        // Back first closes an open customization panel. Only when that panel is not visible does
        // it finish the page and run the default back behaviour.
        if (findViewById<ProductCustomizedView>(R.id.view_product_customized)?.visibility == View.VISIBLE) {
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.animateHideDefault()
        } else {
            finishPage()
            super.onBackPressed()
        }
    }

    override fun onCartUpdated(input: CartUpdateInput?, output: CartUpdateOutput?, msg: String?) {
        if (output != null) {
            val intent = Intent()
            intent.putExtra("intent_cart_input", input)
            intent.putExtra("intent_cart_result", output)
            finishWithResult(intent)
        } else {
            // A null output means the cart update failed; the server message is used when present,
            // otherwise a generic text.
            showToast(if (msg.isNullOrEmpty()) getString(R.string.product_add_cart_failed) else msg)
        }
    }

    override fun onDestroy() {
        // The check avoids unregistering twice, since unregistering an object that is not
        // registered is not wanted here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent?) {
        mDetailInput?.cartType = "1"
        // The page closes after login unless the activity at index 2 of the lifecycle stack is a
        // React Native page. Either way the cart type is set to "1" first, so any later use of the
        // input sees it.
        if (McdLifecycleCallback.getInstance().getAppointActivity(2) !is McdReactNativeActivity) {
            finishPage()
        }
    }

    override fun onGetProductManualResult(manual: String?) {
        if (TextUtils.isEmpty(manual)) {
            findViewById<View>(R.id.include_product_explain)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.include_product_explain)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_product_explain)?.text = manual
        }
    }

    override fun onProductDetailResult(
        groupPosition: Int,
        itemPosition: Int,
        customPosition: Int,
        output: ProductDetailOutput?,
        isCustomized: Boolean,
        msg: String?
    ) {
        if (output == null) {
            showToast(if (TextUtils.isEmpty(msg)) getString(R.string.product_detail_info_failed) else msg)
            // The price is still refreshed after a failed load, so the bottom button does not keep
            // a stale value.
            setPrice()
            return
        }
        // calcPrice is stored before the branch, so customized results also overwrite it.
        mCalcPrice = output.calcPrice
        if (isCustomized) {
            // Customized detail results are cached by product code, so a null code shares a single
            // slot. A later result with the same code replaces the earlier one.
            mCusDcProductDetail[output.product?.code] = output
            showCustomizedView(groupPosition, itemPosition, customPosition, output.product)
        } else {
            initProductDetail(output)
            mBaseProductPresenter?.loadProductManual(mDetailInput?.beType)
        }
    }

    override fun onRefreshDetail() {
        // The positions -1, -1, -2 and isCustomized = false mark a refresh of the main detail
        // rather than a customized item. This routes the result to initProductDetail.
        mPresenter?.loadProductDetail(-1, -1, -2, mDetailInput, false)
    }

    // Shows the dynamic combo price on the bottom button, or recalculates it when the combo allows it.
    fun refreshDCPrice() {
        if (mIsDCProduct) {
            // A detail-level calculable price takes priority over every display style.
            if (mDcPresenter?.canCalculatePrice(mProductDetailInfo) == true) {
                onCalculatePrice()
            } else if (mProductDetailInfo?.priceShowStyle == 3 || mProductDetailInfo?.priceShowStyle == 1) {
                if (mDcPresenter?.isPriceFixed(mProductDetailInfo) == true) {
                    val price = if (mProductDetailInfo?.priceShowStyle == 3) {
                        mProductDetailInfo?.startingPrice
                    } else {
                        mProductDetailInfo?.price
                    }
                    // Price is rounded to 2 places, multiplied by the quantity, then multiplied by
                    // 100 and trimmed, so the text is in hundredths. For example, 12.5 with
                    // quantity 2 gives 12.50 × 2 × 100 = 2500.
                    val priceText = price?.setScale(2, RoundingMode.HALF_UP)
                        ?.multiply(BigDecimal(mCurrentSelectNumber))
                        ?.multiply(BigDecimal(100))
                        ?.stripTrailingZeros()
                        ?.toPlainString()
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setButtonText(
                        priceText, 22, mProductDetailInfo?.priceButtonText
                    )
                } else {
                    // For a price that is not fixed, it is recalculated when the combo items allow
                    // it. The return skips setting the fallback button text.
                    if (mDcPresenter?.canCalculatePrice(mProductDetailInfo?.comboItems) == true) {
                        onCalculatePrice()
                        return
                    }
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setButtonText(
                        mProductDetailInfo?.priceButtonText
                    )
                }
            } else {
                // A null presenter or null check result counts as "not false", so the calculation
                // still runs in that case. Only an explicit false from either check falls through
                // to the plain button text.
                if (mDcPresenter?.checkComboItems(mProductDetailInfo?.comboItems) { true } != false
                    && mDcPresenter?.canCalculatePrice(mProductDetailInfo?.comboItems) != false
                ) {
                    onCalculatePrice()
                    return
                }
                findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.setButtonText(
                    mProductDetailInfo?.priceButtonText, 16
                )
            }
        } else {
            // Products that are not dynamic combos always recalculate the price.
            onCalculatePrice()
        }
    }

    override fun showLoadingDialog(msg: String?) {
        showProgressDialog(msg)
    }

    override fun showUpgradeView(e: ProductDetailUpgradeOutput?) {
        super.showUpgradeView(e)
        mUpgradeInfo = e
        // Tracking runs before the visibility branch, for both shown and hidden upgrades.
        trackProductDetail(mDetailInput, mProductDetailInfo, mProductByMyCardPrice, mUpgradeInfo, exclusiveInclude, exclusiveProdCode)

        // The banner shows only when an upgrade product exists and show is not explicitly false,
        // so a null show still counts as shown.
        if (e != null && e.show != false && e.upgradeProduct != null) {
            findViewById<ProductUpgradeView>(R.id.view_upgrade)?.setOnClickListener {
                // Rapid repeated taps are ignored so the upgrade detail is not loaded twice.
                if (ExtendUtil.isFastDoubleClick()) return@setOnClickListener
                // The upgrade product is read again at click time; a null value simply ignores the
                // click.
                val upgradeProduct = e.upgradeProduct ?: return@setOnClickListener
                ProductTracker.trackUpgradeBannerClick(
                    upgradeProduct.abtCode,
                    mProductDetailInfo?.code,
                    mProductDetailInfo?.name,
                    upgradeProduct.code
                )
                mBaseProductPresenter?.loadUpgradeDetail(
                    initDetailInput(mDetailInput, upgradeProduct, mSelectTime),
                    upgradeDetailInfo, upgradeProduct, mSelectTime
                )
            }
            findViewById<ProductUpgradeView>(R.id.view_upgrade)?.bindData(
                e,
                mProductDetailInfo
            )
            findViewById<ProductUpgradeView>(R.id.view_upgrade)?.visibility = View.VISIBLE
            findViewById<View>(R.id.view_under_image_round)?.visibility = View.GONE
            findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
        } else {
            findViewById<ProductUpgradeView>(R.id.view_upgrade)?.visibility = View.GONE
            // Without an upgrade banner, full-screen mode shows the rounded spacer and normal mode
            // shows the square one. The two are always kept mutually exclusive.
            if (mIsFullScreen) {
                findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
                findViewById<View>(R.id.view_under_image_round)?.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.view_under_image)?.visibility = View.VISIBLE
                findViewById<View>(R.id.view_under_image_round)?.visibility = View.GONE
            }
        }
    }

    override fun updateOmmOnlyStatus(freeProductCode: String?, delProductCode: String?) {
        freeProductCode?.let { addOmmOnlyProductCode(it) }
        delProductCode?.let { removeOmmOnlyProductCode(it) }
        // The flag is true when any source marks the product as OMM-only: the outer flag, the
        // middle flag, or any entry left in the assist map after the add and remove above. The add
        // and remove must run before this line.
        mProductDetailInfo?.isOmmOnly = isOmmProductFromOuter == true || isOmmOnlyMiddle == true || mOmmOnlyAssistMap.isNotEmpty()

        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCardState(
           mProductDetailInfo?.isOmmOnly, mOmmProductButtonInfo, isHasOmmOrBreakFastRight
        )

        formatRightCardProduct(mProductDetailInfo?.rightInfo, mOmmProductButtonInfo)
    }

    override fun getProductChannel(): Int {
        // This page reports channel 0.
        return 0
    }

    class ComboSelectionState {
        var counts: HashMap<String, Int> = HashMap()
        var selected: Boolean? = false
        var enabled: Boolean? = false
        var title: String? = ""
        var subtitle: String? = ""
    }

    companion object {

        /**
         * Opens the group detail page and waits for its result.
         */
        fun startActivityForResult(
            activity: FragmentActivity?,
            productDetailInput: ProductDetailInput?,
            selectTime: DayPartTimeData?,
            requestCode: Int
        ) {
            // A null activity makes this a no-op.
            if (activity != null) {
                val intent = Intent(activity, ProductGroupDetailActivity::class.java)
                intent.putExtra("intent_detail_input", productDetailInput)
                intent.putExtra("intent_mds_select_time", selectTime)
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }
}
