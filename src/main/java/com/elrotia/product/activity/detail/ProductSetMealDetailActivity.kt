package com.elrotia.product.activity.detail

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.product.detail.ComboPresenter
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import java.math.BigDecimal
import core.app.common.view.detail.ComboView

class ProductSetMealDetailActivity : BaseProductDetailActivity(), ComboView {

    private var mProductDetailInput: ProductDetailInput? = null
    private var mSelectTime: DayPartTimeData? = null
    private var mPresenter: ComboPresenter? = null

    private var mDepositAdapter: DetailSetMealAdapter? = null
    private var mComplimentaryAdapter: DetailSetMealAdapter? = null
    private var mAdapter: DetailSetMealAdapter? = null

    private var mList: ArrayList<ComboComprise>? = null
    private var mProductDetailCopyInfo: ProductDetailInfo? = null
    private var mUpgradeInfo: ProductDetailUpgradeOutput? = null
    private var mEligibleItemTotalQty = 0
    private var mEligibleItemQuantity = 0
    /**
     * Selected quantity starts at one and is meant to stay within mMaxSelectNumber.
     */
    private var mCurrentSelectNumber = 1L
    private var mMaxSelectNumber =  99L
    private var mProductImage = ""
    private var mFirstSpecialOfferDefaultCode = ""
    private var mProductPrice: BigDecimal? = null
    private var mProductOriginalPrice: BigDecimal? = null
    private var mProductByMyCardPrice: BigDecimal? = null
    private var mCalcPrice: Boolean? = null
    private var mTopCorner = 0f
    private var mSmartProductPrice : BigDecimal? = null
    /**
     * Nullable Boolean, so null is a third state beside true and false for callers to handle.
     */
    private var mIsDepositSelected: Boolean? = false
    private var mShowPriceToast = false

    private var mAddCartListener: View.OnClickListener? = null
    private var mAddCartByOhCardListener: View.OnClickListener? = null
    private var mRestoreListener: View.OnClickListener? = null
    private var mAddNumberListener = object {}
    private val mComplimentaryListener = object {}
    private val mDepositListener = object {}
    private val mFoodListener = object {}
    private val mCustomizedListener = object {}

    private var mTempExtraNumber: BigDecimal? = null
    private var mExtraNumber: BigDecimal? = null

    companion object {

        // Cart item detail handed over to the set meal detail screen
        var mCartDetail: ProductDetailInfo? = null

        // Keeps the cart detail and opens the set meal detail screen for a result
        fun startActivityForResult(activity: FragmentActivity?, detailInput: ProductDetailInput?, cartDetailInfo: ProductDetailInfo?, mdsSelectTime: DayPartTimeData?, requestCode: Int) {
            // A null activity makes this a no-op: the cart detail is not stored and nothing is
            // started, so an earlier value of mCartDetail stays in place.
            if (activity != null) {
                // The cart detail is kept in this static field rather than the intent, so it must
                // be set before the screen starts; it lives as long as the process and is
                // overwritten by each later call.
                mCartDetail = cartDetailInfo
                val intent = Intent(activity, ProductSetMealDetailActivity::class.java)
                // The detail input and selected time travel as intent extras under these keys, so
                // the screen must read them back with the same strings.
                intent.putExtra("intent_detail_input", detailInput)
                intent.putExtra("intent_mds_select_time", mdsSelectTime)
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

}
