package com.elrotia.product.activity.detail

import app.product.detail.DCPricePresenter
import app.product.detail.ProductSpecPresenter
import app.product.view.DetailMoveListener
import app.product.view.ProductDetailView
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.detail.RightInfo
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import com.elrotia.product.model.ComboItemInput
import java.math.BigDecimal

class ProductGroupDetailActivity : BaseProductDetailActivity(), ProductDetailView, DetailMoveListener {

    var mTopCorner = 0F
    /**
     * Starts as an empty string rather than null, so readers need no null check.
     */
    var mProductImage = ""
    var mDetailInput: ProductDetailInput? = null
    var mComboInput: ComboItemInput? = null

    var mProductPrice: BigDecimal? = null
    var mProductOriginalPrice: BigDecimal? = null
    var mProductByMyCardPrice: BigDecimal? = null
    var mSmartProductPrice: BigDecimal? = null
    /**
     * Three states: null means no value has been set yet, which is distinct from false.
     */
    var mCalcPrice: Boolean? = null
    var mPresenter: ProductSpecPresenter? = null
    var mDcPresenter: DCPricePresenter? = null
    var mCusDcProductDetail: Map<String, ProductDetailOutput>? = null

    var mSetMealList: ArrayList<ComboComprise>? = null
    var mSetMealAdapter: DetailSetMealAdapter? = null
    var mSuggestionAdapter: DetailDynamicComboAdapter? = null
    var mExtraNumber: BigDecimal? = null
    var mAdapter: DetailDynamicComboAdapter? = null
    var mChangeProdduct = false
    var mProductsList: ArrayList<ProductDetailInfo>? = null
    var mDepositAdapter: DetailSetMealAdapter? = null
    var mComplimentaryAdapter: DetailSetMealAdapter? = null
    var mSelectTime: DayPartTimeData? = null
    var mUpgradeInfo: ProductDetailUpgradeOutput? = null
    var mRightInfo: RightInfo? = null



    /**
     * Declared as a nested class rather than inner, so each instance holds no reference to the
     * activity and can outlive it.
     */
    class ComboSelectionState {
        /**
         * Nullable although it starts false, so readers must treat null separately from false.
         */
        var selected: Boolean? = false       // 是否被选中

        var enabled: Boolean? = false        // 是否可手动加减
        /**
         * A key absent from the map has no stored count. Each state gets its own mutable map
         * instance.
         */
        var counts = HashMap<String, Int>()  // 加购数量
        var title: String? = ""              // 展示名称
        var subtitle: String? = ""           // 展示价格
    }

}
