package com.elrotia.product.activity.detail

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.product.detail.CustomizationPresenter
import app.product.base.router.view.CustomizationView
import com.elrotia.library.model.detail.DetailCustomization
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.product.adapter.detail.DetailCoffeeAdapter
import com.elrotia.product.adapter.detail.DetailCustomizedAdapter
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import java.math.BigDecimal

/**
 * Product detail screen for a single product: holds the shared cart detail, the launch helper,
 * and the state fields (adapters, presenter, prices, quantities and listeners).
 */
class ProductSingleDetailActivity : BaseProductDetailActivity(), CustomizationView {

    companion object {

        /**
         * Shared through the companion object; every ProductSingleDetailActivity instance reads
         * the same value.
         */
        var mCartDetail: ProductDetailInfo? = null

        /**
         * Launch helper; a null activity makes the call a no-op, so neither the cart detail nor
         * the intent is set.
         */
        fun startActivityForResult(activity: FragmentActivity?, detailInput: ProductDetailInput?, cartDetail: ProductDetailInfo?, selectTime: DayPartTimeData?, requestCode: Int) {
            activity?.apply {
                // The cart detail goes into a static field instead of the intent, so it outlives
                // this screen and stays set until something reassigns it.
                mCartDetail = cartDetail
                val intent = Intent(this, ProductSingleDetailActivity::class.java)
                // Extras read back by this screen under the keys "intent_detail_input" and
                // "intent_mds_select_time"; the keys must match.
                intent.putExtra("intent_detail_input", detailInput)
                intent.putExtra("intent_mds_select_time", selectTime)
                // Started for a result, so the caller gets the outcome through its own request
                // code.
                startActivityForResult(intent, requestCode)
            }
        }
    }

    override val layoutResId: Int get() = R.layout.product_activity_product_detail_single

    private var mDetailInput: ProductDetailInput? = null

    private var mProductDetailCopyInfo: ProductDetailInfo? = null

    private var mShowPriceToast = false
    private var mSelectTime: DayPartTimeData? = null

    // =========Product Individual Info===========

    // 计算过程中的商品价格
    private var mProductPrice: BigDecimal? = null

    // 计算过程中的商品的my card价格
    private var mProductByMyCardPrice: BigDecimal? = null

    /**
     * Extra amount used during price calculation, with a temporary copy kept beside it.
     */
    private var mExtraNumber: BigDecimal? = null
    private var mTempExtraNumber: BigDecimal? = null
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
    private var mCurrentSelectNumber: Long = 0L

    // max select number
    private var mMaxSelectNumber: Long = 0L

    private var mList: ArrayList<DetailCustomization>? = null
    private var mCusDcProductDetail: MutableMap<String, ProductDetailOutput>? = null

    // =========Adapter===========
    private lateinit var mComplimentaryAdapter: DetailSetMealAdapter
    private lateinit var mDepositAdapter: DetailSetMealAdapter
    private lateinit var mSuggestionAdapter: DetailDynamicComboAdapter
    private lateinit var mCoffeeAdapter: DetailCoffeeAdapter
    private lateinit var mAdapter: DetailCustomizedAdapter

    //==========Presenter========
    private lateinit var mPresenter: CustomizationPresenter

    private var mTopCorner = 0f
    /**
     * Nullable Boolean starting at false, so checks must treat null apart from false.
     */
    private var mCalcPrice: Boolean? = false
    private var mIsDepositSelected: Boolean? = false

    /**
     * Eligible item quantity and total quantity both start at zero.
     */
    private var mEligibleItemQuantity = 0
    private var mEligibleItemTotalQty = 0

    // listener
    private var mAddNumberListener = AddNumberListener(this)
    /**
     * Click listeners assigned later; touching them before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRestoreListener: View.OnClickListener

    // add card
    private lateinit var mAddCardListener: View.OnClickListener
    private lateinit var mAddCardByOhCardListener: View.OnClickListener

    // coffee
    private var mCoffeeListener = CoffeeListener(this)

    /**
     * Listener objects built with this activity while its fields are being initialised.
     */
    private var mDetailCustomizedListener = DetailCustomizedListener(this)
    private val mComplimentaryListener = ComplimentaryListener(this)
    private val mCustomizedListener = CustomizedListener(this)
    private val mDepositListener = DepositListener(this)
    private val mSuggestionListener = SuggestionListener(this)
}
