package com.elrotia.product.activity.detail

import android.view.View
import com.elrotia.library.model.detail.DetailCustomization
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.product.R
import com.elrotia.product.adapter.detail.DetailCoffeeAdapter
import com.elrotia.product.adapter.detail.DetailCustomizedAdapter
import com.elrotia.product.widget.ProductCustomBottomBtnView
import app.product.detail.CustomizationPresenter
import app.product.tracking.SerializationUtil
import app.core.product.view.detail.CustomizationView
import java.math.BigDecimal

class ProductSingleDetailActivity: BaseProductDetailActivity(), CustomizationView{
    var mPresenter: CustomizationPresenter? = null

    var mProductDetailCopyInfo: ProductDetailInfo? = null
    var mDetailInput: ProductDetailInput? = null
    var mList: ArrayList<DetailCustomization>? = null

    var mAdapter: DetailCustomizedAdapter? = null
    var mCoffeeAdapter: DetailCoffeeAdapter? = null
    var mProductBu: Int? = null
    var mCurrentSelectNumber = 0L
    var mExtraNumber: BigDecimal? = null

    var mRestoreListener: View.OnClickListener = View.OnClickListener {
        // With a selected number of 0 the restore is skipped and mExtraNumber is left as it was.
        if (mCurrentSelectNumber == 0L){
            return@OnClickListener
        }
        // Reset first so the extra price starts at zero; the adapter branch below then sets it
        // from its own total.
        mExtraNumber = BigDecimal.ZERO
        restoreDefaultSettings()
    }
    var mAddCardListener: View.OnClickListener? = null
    var mAddCardByOhCardListener: View.OnClickListener? = null

    private fun restoreDefaultSettings() {
        // Copy the saved snapshot rather than reusing it, so later edits to the shown detail never
        // reach mProductDetailCopyInfo and a second restore still has the original settings.
        val productDetailInfo = SerializationUtil.deepCopy(mProductDetailCopyInfo)
        setMProductDetailInfo((productDetailInfo as? ProductDetailInfo))
        mList = mPresenter?.buildCustomizations(getMProductDetailInfo()?.customization)
        // Business unit 2 is shown with the coffee adapter
        if(mProductBu != null && mProductBu == 2){
            val rules = getMProductDetailInfo()?.customization?.grillRules
            // A null or empty grillRules list falls back to the list built by the presenter.
            if((rules?.size ?: 0) > 0){
                mPresenter?.setCustomization(getMProductDetailInfo()?.customization)
                mCoffeeAdapter?.setData(getMProductDetailInfo()?.customization?.grillRules)
            } else {
                mCoffeeAdapter?.setData(mList)
            }
            mExtraNumber = mCoffeeAdapter?.getTotalPrice()
        } else {
            mAdapter?.setCustomizations(mList)
            mExtraNumber = mAdapter?.getTotalPrice()
        }
        showSpecialOfferView(getMProductDetailInfo(), true)
        // Runs last, after mExtraNumber and the special offer view are refreshed.
        setPrice(mCurrentSelectNumber)
    }

    // 底部按钮点击监听器
    private fun setBottomBtnListener(){
        (if (mDetailInput?.cardType == 3 || haveStudentPermission(getMProductDetailInfo())){
            mAddCardByOhCardListener
        } else {
            mAddCardListener
        }).let {
            findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).bindClickListeners(
                restoreOnClickListener = mRestoreListener, addOnClickListener = it
            )
        }
    }
}
