package com.elrotia.product.activity.detail

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.product.detail.DCPricePresenter
import app.product.tracking.ProductTracker
import app.product.tracking.SerializationUtil
import app.base.product.view.contract.ComboView
import app.base.product.view.contract.DetailMoveListener
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.elrotia.product.widget.ProductUpgradeView
import java.math.BigDecimal

open class ProductDynamicComboActivity : BaseProductDetailActivity(), ComboView, DetailMoveListener {
    var mDCPresenter:DCPricePresenter? = null
    var mProductByMyCardPrice : BigDecimal? = null

    private var mProductDetailInput: ProductDetailInput? = null

    // DCProduct需要的extra属性
    private var mSelectTime: DayPartTimeData? = null
    var mUpgradeInfo: ProductDetailUpgradeOutput? = null
    /**
     * 计算动态combo商品价格
     */
    open fun priceCalculationByDetail() {
        // Only channels 0, 1, 2 and 5, or a flagged server calculation, may reach the dynamic
        // price paths; every other channel uses setPrice.
        if (productChannel == 1 || mNeedCalWithServer  || productChannel == 2 || productChannel == 0 || productChannel == 5){
            // A null presenter gives null here, not false, so it falls through to setPrice.
            if (mDCPresenter?.isFixedPrice(mProductDetailInfo) == false) {
                // Styles 1 and 3 may show bottom price text or the card button text; any other
                // style always requests a calculated price.
                var blPrice = mProductDetailInfo?.priceShowStyle == 3 || mProductDetailInfo?.priceShowStyle == 1

                if (!blPrice) {
                    // 触发计算动态COMBO价格请求
                    calculateDCPrice("", true)
                } else {
                    if (mDCPresenter?.shouldShowBottomPriceText(mProductDetailInfo) == true) {
                        showBottonPriceText()
                    } else if (mDCPresenter?.needCalculateComboPrice(mProductDetailInfo?.comboItems) == true) {
                        // 触发计算动态COMBO价格请求
                        calculateDCPrice("", true)
                    } else {
                        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.applyCardText(
                            mProductDetailInfo?.priceButtonText
                        )
                    }
                }
            } else {
                setPrice()
            }
        }else{
            setPrice()
        }
    }


    /**
     * 刷新动态combo价格
     */
    fun refreshDCPrice() {
        // Unlike priceCalculationByDetail, this path has no channel filter and goes through
        // onCalculatePrice instead of calculateDCPrice.
        if (mDCPresenter?.needCalculatePrice(mProductDetailInfo) == true){
            onCalculatePrice()
        } else {
            var blPrice = mProductDetailInfo?.priceShowStyle == 3 || mProductDetailInfo?.priceShowStyle == 1

            if (!blPrice) {
                // A null presenter makes both checks pass (null != false), so the price is
                // recalculated rather than falling back to the button text.
                if (mDCPresenter?.checkComboItems(mProductDetailInfo?.comboItems) { p: Int ->  } != false && mDCPresenter?.needCalculateComboPrice(mProductDetailInfo?.comboItems) != false) {
                    onCalculatePrice()
                } else {
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.applyCardText(
                        mProductDetailInfo?.priceButtonText, 16
                    )
                }
            } else {
                if (mDCPresenter?.shouldShowBottomPriceText(mProductDetailInfo) == true) {
                    showBottonPriceText()
                } else if (mDCPresenter?.needCalculateComboPrice(mProductDetailInfo?.comboItems) == true) {
                    // 触发计算动态COMBO价格请求
                    onCalculatePrice()
                } else {
                    findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button)?.applyCardText(
                        mProductDetailInfo?.priceButtonText
                    )
                }
            }
        }
    }


    /**
     * 显示自定义售罄提示文字
     */
    override fun showDefaultSellOutMsg() {
        super.showDefaultSellOutMsg()
        // Only channel 5 adds a toast on top of the base sell-out message.
        when (productChannel) {
            5 -> {
                DialogUtil.showShortPromptToast(this, getString(R.string.product_select_choice_sell_out))
            }
        }
    }

    /**
     * 展示加载条
     */
    override fun showLoadingDialog(message: String?) {
        showProgressDialog(message)
    }

    override fun showUpgradeView(upgrade: ProductDetailUpgradeOutput?) {
        super.showUpgradeView(upgrade)
        if (upgrade == null) {
            // With a cart detail and a pre-upgrade detail both set, a null upgrade is only tracked
            // and returns early, keeping mUpgradeInfo and the current upgrade view state instead
            // of hiding it.
            if (mCartDetail != null && mBeforeUpgradeDetail != null) {
                trackProductDetail(mProductDetailInput, mProductDetailInfo, mProductByMyCardPrice, mUpgradeInfo, exclusiveInclude, exclusiveProdCode)
                return
            }
        }

        mUpgradeInfo = upgrade

        // Tracking runs before the show flag is checked, so a hidden upgrade (null or show ==
        // false) is still reported.
        trackProductDetail(mProductDetailInput, mProductDetailInfo, mProductByMyCardPrice, mUpgradeInfo, exclusiveInclude, exclusiveProdCode);

        if (upgrade == null || upgrade.show == false){
            // hide
            findViewById<ProductUpgradeView>(R.id.view_upgrade)?.visibility = View.GONE
            if (mIsFullScreen){
                findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
                findViewById<View>(R.id.view_under_image_round)?.visibility = View.VISIBLE
            }else{
                findViewById<View>(R.id.view_under_image)?.visibility = View.VISIBLE
                findViewById<View>(R.id.view_under_image_round)?.visibility = View.GONE
            }
            return
        }
        // The listener captures this call's upgrade; a later call with a shown upgrade replaces
        // it, but a later hiding call leaves it attached to the gone view.
        findViewById<ProductUpgradeView>(R.id.view_upgrade)?.setOnClickListener {
            // Ignores rapid repeat taps so one banner tap sends one upgrade-detail request.
            if (ExtendUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            val upgradeProduct = upgrade.upgradeProduct
            if(upgradeProduct != null ){
                ProductTracker.trackUpgradeBannerClick(upgradeProduct.abtCode, mProductDetailInfo?.code, mProductDetailInfo?.name, upgradeProduct.code)
                mBaseProductPresenter?.requestUpgradeDetail(initDetailInput(mProductDetailInput, upgradeProduct, mSelectTime),upgradeDetailInfo,upgradeProduct,mSelectTime)
            }
        }
        findViewById<ProductUpgradeView>(R.id.view_upgrade)?.bindData(upgrade, mProductDetailInfo)
        findViewById<ProductUpgradeView>(R.id.view_upgrade)?.visibility = View.VISIBLE

        findViewById<View>(R.id.view_under_image_round)?.visibility = View.GONE
        findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
    }


    override fun updateOmmOnlyStatus(addCode: String?, removeCode: String?) {
        addCode?.let {
            addOmmOnlyProductCode(it)
        }
        removeCode?.let {
            removeOmmOnlyProductCode(it)
        }
        mProductDetailInfo?.let {
            // The flag is recomputed from the outer source and the remaining assist entries, so
            // removing one code keeps it true while any other code is still present.
            it.isOmmOnly = isOmmProductFromOuter() == true || mOmmOnlyAssistMap.isNotEmpty()
        }
        // Unlike the other lookups this is not null-safe, so the layout must contain
        // ll_bottom_button.
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setTagBoGo(
            mProductDetailInfo?.isOmmOnly,
            mProductDetailInfo?.ommProductButton,
            isHasOmmOrBreakFastRight()
        )
        loadBottomView(mProductDetailInfo?.rightInfo, mProductDetailInfo?.ommProductButton)
    }

    /**
     * companion object
     */
    companion object {

        /**
         * Companion fields outlive any one activity instance and are shared by all of them; the
         * last launch overwrites them.
         */
        var mCartDetail : ProductDetailInfo? = null
        var mBeforeUpgradeDetail : ProductDetailInfo? = null

        /**
         * 启动当前页面
         */
        fun startActivityForResult(
            activity: FragmentActivity?,
            input: ProductDetailInput?,
            productDetailInfo: ProductDetailInfo?,
            t: DayPartTimeData?,
            requestCode: Int
        ) {
            activity?.run {
                // The copy keeps later edits on this page from reaching the caller's object; a
                // failed or non-ProductDetailInfo copy leaves mCartDetail null, which disables the
                // early return in showUpgradeView.
                mCartDetail = SerializationUtil.deepCopy(productDetailInfo) as? ProductDetailInfo
                // Cleared on every launch so a value from an earlier page instance cannot make
                // showUpgradeView skip hiding the upgrade view.
                mBeforeUpgradeDetail = null
                val intent = Intent(this, ProductDynamicComboActivity::class.java)
                intent.putExtra("intent_detail_input", input)
                intent.putExtra("intent_mds_select_time", t)
                startActivityForResult(intent, requestCode)
            }
        }
    }
}
