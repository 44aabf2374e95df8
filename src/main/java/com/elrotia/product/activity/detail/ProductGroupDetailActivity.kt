package com.elrotia.product.activity.detail

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.listener.OnItemClickListener
import app.product.detail.DCPricePresenter
import app.product.detail.ProductSpecPresenter
import app.common.product.view.detail.DetailMoveListener
import app.common.product.view.detail.ProductDetailView
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.DetailCustomization
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.model.detail.SpecItem
import com.elrotia.library.model.detail.SpecTypeItem
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.product.adapter.detail.DetailCoffeeAdapter
import com.elrotia.product.adapter.detail.DetailCoffeeStandardsAdapter
import com.elrotia.product.adapter.detail.DetailCustomizedAdapter
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.model.ComboItemInput
import java.math.BigDecimal

/**
 * Product detail screen for combos, single items and dessert/drink station products; it acts as
 * the detail view for the spec and price presenters and as the move listener for the detail
 * layout.
 */
class ProductGroupDetailActivity : BaseProductDetailActivity(), ProductDetailView, DetailMoveListener {

    var mAdapter: DetailDynamicComboAdapter? = null                            //子项搭配
    var mSuggestionAdapter: DetailDynamicComboAdapter? = null                  //建议搭配
    var mSingleAdapter: DetailCustomizedAdapter? = null                        //单品
    var mCoffeeAdapter: DetailCoffeeAdapter? = null                            //甜品站、饮品站
    var mCoffeeStandardsAdapter: DetailCoffeeStandardsAdapter? = null           //规格
    var mSetMealAdapter: DetailSetMealAdapter? = null
    var mComplimentaryAdapter: DetailSetMealAdapter? = null
    var mDepositAdapter: DetailSetMealAdapter? = null
    var mSelectTime: DayPartTimeData? = null
    /**
     * Quantity chosen on this screen; it starts at one, not zero.
     */
    var mCurrentSelectNumber: Long = 1
    var mProductImage: String = ""

    companion object {
        /**
         * Negative so it cannot clash with a zero-or-higher position or count; its value is -2.
         */
        const val STANDARD_PRODUCT = -0x2
        /**
         * Column counts for the spec grid, two or four per row.
         */
        const val STANDARDS_COLUMN_TWO = 2
        const val STANDARDS_COLUMN_FOUR = 4

        /**
         * Does nothing when activity is null. The input and selected day-part time travel under
         * the keys "intent_detail_input" and "intent_mds_select_time", so any code reading them
         * must use the same keys; the result comes back to the caller under requestCode.
         */
        fun startActivityForResult(activity: FragmentActivity?, input: ProductDetailInput?, dayPartTime: DayPartTimeData?, requestCode: Int) {
            activity?.run {
                Intent(activity, ProductGroupDetailActivity::class.java).apply {
                    putExtra("intent_detail_input", input)
                    putExtra("intent_mds_select_time", dayPartTime)
                    startActivityForResult(this, requestCode)
                }
            }
        }
    }

    var mPresenter: ProductSpecPresenter? = null
    var mDcPresenter: DCPricePresenter? = null
    var mDetailInput: ProductDetailInput? = null
    var mRightInfo: RightInfo? = null
    /**
     * Selection state keyed by a string; it is created once and never reassigned, so entries must
     * be cleared rather than the map replaced.
     */
    val mOmmOnlyAssistGroupMap: MutableMap<String, ComboSelectionState> = HashMap()
    /** 子项列表 */
    var mSetMealList: ArrayList<ComboComprise>? = null

    var mSingleList: ArrayList<DetailCustomization>? = null

    var mCoffeeList: ArrayList<DetailCustomization>? = null

    var mCoffeeStandardsList: ArrayList<SpecTypeItem>? = null

    /**
     * Flat SpecItem list kept beside mCoffeeStandardsList, which holds SpecTypeItem groups.
     */
    var mCoffeeStandardsCopyList: ArrayList<SpecItem>? = null

    var mProductsList: ArrayList<ProductDetailInfo>? = null

    /**
     * Kept beside mProductsList, which holds the same element type.
     */
    var mProductsCopyList: ArrayList<ProductDetailInfo>? = null

    var mExtraNumber: BigDecimal? = null

    var mUpgradeInfo: ProductDetailUpgradeOutput? = null

    var mSpecTypes = 0
    /** 是否是多规格商品 */
    var mIsDCProduct = false
    var mIsRightInfo = false
    /** 底部 button 是否有显示 */
    var mShowSelectBtn = false
    var mTopCorner = 0F

    var mProductPrice: BigDecimal? = null
    
    var mDcOriginalPrice: BigDecimal? = null

    /****************** Biz ******************/
    var mChangeProdduct = false

    /****************** Price ******************/
    /** 单品原价 */
    var mProductOriginalPrice: BigDecimal? = null
    /** 套餐按照 myCard 计价 */
    var mProductByMyCardPrice: BigDecimal? = null
    /** 智点对应价格 */
    var mSmartProductPrice: BigDecimal? = null
    /** 是否有价格差别 */
    var mShowPriceToast = false
    /** 默认套餐码 */
    var mFirstSpecialOfferDefaultCode: String = ""
    /**
     * Starts empty and is never null, unlike most list fields here.
     */
    var mDefaultGroupCode = arrayListOf<String>()


    /****************** Animation ******************/
    /** Dc 第一次显示 Dialog 做动画 */
    var mFirstShowDcAnim = false

    /****************** MDS ******************/
    /** 是否需要重新计算价格 */
    var mCalcPrice: Boolean? = null
    /** 是否选择了押金商品 */
    var mIsDepositSelected: Boolean? = null
    /** 只能选中间值的 */
    var isOmmOnlyMiddle: Boolean? = null
    var mComboInput: ComboItemInput? = null

    /****************** Listener ******************/
    var mAddCartListener: View.OnClickListener? = null
    var mAddCartByOhCardListener: View.OnClickListener? = null
    var mRestoreListener: View.OnClickListener? = null
    var mAddNumberListener: AddNumberListener? = null
    /**
     * These listeners are lateinit, so touching one before it is assigned throws
     * UninitializedPropertyAccessException; the nullable listeners around them may instead be left
     * unset.
     */
    lateinit var mPriceTagListener: PriceTagListener
    lateinit var mComplimentaryListener: ComplimentaryListener
    lateinit var mDepositListener: DepositListener
    lateinit var mFoodListener: FoodListener
    lateinit var mCustomizedListener: CustomizedListener
    lateinit var mDCCustomizedListener: DCCustomizedListener
    var mCoffeeStandardsListener: CoffeeStandardsListener? = null
    var mCoffeeListener: OnItemClickListener? = null
    var mDetailCustomizedListener: OnItemClickListener? = null
    lateinit var mSuggestionListener: SuggestionListener
    lateinit var mDCFoodListener: DCFoodListener
    var mShowInfoListListener: View.OnClickListener? = null
    /** Dc 操作动画监听 */
    var mDCAnimationListener: DCAnimationListener? = null

    /** 自选商品 */
    var mCusDcProductDetail: MutableMap<String, ProductDetailOutput>? = null

    /**
     * Holds one entry of mOmmOnlyAssistGroupMap. counts maps a string key to a count, and starts
     * empty. selected and enabled are nullable but start false, and title and subtitle start as
     * empty strings, so only an explicit null assignment makes them null.
     */
    class ComboSelectionState {
        var counts: HashMap<String, Int> = HashMap()
        var selected: Boolean? = false
        var enabled: Boolean? = false
        var title: String? = ""
        var subtitle: String? = ""
    }
}
