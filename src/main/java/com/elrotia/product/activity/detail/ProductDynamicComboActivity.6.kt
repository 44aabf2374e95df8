package com.elrotia.product.activity.detail

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import app.product.detail.ComboPresenter
import app.product.tracking.ProductTracker
import app.util.MapBuilder
import app.core.product.view.detail.ComboView
import app.core.product.view.detail.DetailMoveListener
import kotlinx.android.synthetic.main.activity_product_dynamic_combo.*
import java.util.ArrayList

class ProductDynamicComboActivity : BaseProductDetailActivity(), ComboView, DetailMoveListener {

    private var mAdapter: DetailDynamicComboAdapter? = null

    private var mComplimentaryAdapter: DetailSetMealAdapter? = null

    private var mDepositAdapter: DetailSetMealAdapter? = null

    private var mPresenter: ComboPresenter? = null

    /**
     * 记录商品信息
     */
    private var mProductDetailInput: ProductDetailInput? = null

    private var mList: ArrayList<ComboComprise>? = null

    companion object {
        var mCartDetail: ProductDetailInfo? = null
    }

    /**
     * Does nothing when detail is null. A missing combo product falls back to a count of 1 and a
     * null idx.
     */
    private fun showCustomizedView(group: Int, item: Int, position: Int, detail: ProductDetailInfo?) {
        if (detail == null) return
        val product = mAdapter?.findComboProduct(group, item, position)
        val list = mAdapter?.findComboList(group, item)
        view_product_customized?.setSelectedIndex(group, item, position)
        view_product_customized?.bindProductInfo(
            detail,
            list,
            mCustomizedListener,
            product?.comboCount ?: 1,
            product?.idx
        )
        view_product_customized?.showWithAnimation()
    }


    private var mFirstSpecialOfferDefaultCode = ""

    private lateinit var mComplimentaryListener: ComplimentaryListener

    private lateinit var mDepositListener: DepositListener

    private lateinit var mCustomizedListener: CustomizedListener

    /**
     * The special offer list and the gold bean view are exclusive: offer products hide the gold
     * bean; without them the offer list is hidden and the gold bean may appear. Deposit and
     * suggestion sections are handled on their own after that.
     */
    private fun showSpecialOfferView(detail: ProductDetailInfo?, isUpdateMode:Boolean = false) {
        val productList = detail?.specialOffer?.products
        /**
         * 特惠有数据，显示特惠
         * 没有数据，展示GoldBeanView
         */
        if (ExtendUtil.isListNull(productList).not()) {
            product_gold_bean?.visibility = View.GONE
            rv_complimentary.visibility = View.VISIBLE
            rv_complimentary?.layoutManager = LinearLayoutManager(this)

            val comprises = ArrayList<ComboComprise>()
            // A cart detail from the companion (shared across instances) overrides the offer's
            // default code only on first display, not in update mode; with an empty promotion list
            // the code is cleared, otherwise the first promotion item's code is used.
            if (mCartDetail != null && !isUpdateMode) {
                if (ExtendUtil.isListNull(mCartDetail?.pmtPrdList)){
                    detail?.specialOffer?.defaultCode = ""
                }else{
                    detail?.specialOffer?.defaultCode = mCartDetail?.pmtPrdList?.get(0)?.code?:""
                }
            }
            mPresenter?.buildSpecialOffer(detail?.specialOffer, detail?.type, mProductDetailInput)?.apply {
                comprises.add(this)
            }

            // Records the default code after any cart override, so later changes can be compared
            // against what was first shown.
            mFirstSpecialOfferDefaultCode = detail?.specialOffer?.defaultCode?:""

            mComplimentaryAdapter = DetailSetMealAdapter(this, comprises, mComplimentaryListener)
            mComplimentaryAdapter?.bindOffer(detail?.specialOffer, detail?.promotionInfo)
            rv_complimentary?.adapter = mComplimentaryAdapter
            addComplimentaryViewListener(product_complimentary, rv_complimentary, sl_view)
            product_complimentary.setComplimentaryData(detail?.specialOffer){

                // The detail dialog slides to full screen first so the offer list is reachable
                // when scrolling.
                if (!mIsFullScreen) {
                    rl_detail_dialog.animateSlide()
                }

                // A student offer scrolls without the title and sends a click event; without one,
                // the plain scroll is used and nothing is tracked.
                detail?.specialOffer?.student?.let {
                    AppTrackUtil.track(
                        "buttonClick", MapBuilder.build(
                            "belong_page", "商品详情页",
                            "module_name", ""
                        ).apply {
                            this["button_name"] = "O麦金权益浮窗"
                        }
                    )
                    scrollToComplimentaryViewNoTitle(rv_complimentary, sl_view)
                }?: run {
                    scrollToComplimentaryView(rv_complimentary, sl_view)
                }
            }

            // When the input marks a promotion product, the page opens straight onto the offer
            // list, after 500 ms so the list and scroll view can lay out first.
            if (mProductDetailInput?.promotionProduct == 1){
                sl_view?.postDelayed({
                    if (!mIsFullScreen) {
                        rl_detail_dialog.animateSlide()
                    }

                    detail?.specialOffer?.student?.let {
                        scrollToComplimentaryViewNoTitle(rv_complimentary, sl_view)
                    }?: run {
                        // The extra false argument is passed only on this automatic scroll; the
                        // tap path above uses the default.
                        scrollToComplimentaryView(rv_complimentary, sl_view, false)
                    }
                }, 500L)
            }
        } else {
            rv_complimentary.visibility = View.GONE
            detail?.upgradeView?.apply {
                // The gold bean view is used only when an upgrade with a side image exists; every
                // other case hides it.
                if (detail.upgradeView?.sideImageUrl != null) {
                    mHaveGoldBeanData = true
                    product_gold_bean.bindUpgrade(detail.upgradeView)
                    product_gold_bean.setClickListener(FindFirstGoldBeanChoiceAction(this@ProductDynamicComboActivity))
                    //检查是否需要展示特权视图
                    checkNeedShowGoldenBeanView(rv_product, true, mList) {

                        product_gold_bean?.visibility = if (it == true) View.VISIBLE else View.GONE

                        // Exposure is tracked and the scroll listener added only when the view is
                        // actually shown, with the product as rank 1.
                        if (it == true) {
                            detail.let {
                                val code = it.code ?: ""
                                val name = it.name ?: ""
                                AppTrackUtil.track(
                                    "recommendedColumnExposure",
                                    MapBuilder.build(
                                        "belong_page",
                                        "套餐详情页",
                                        "module_name",
                                        "麦咖啡推荐飘窗"
                                    ).apply {
                                        this["item_code"] = code
                                        MapBuilder.addRank(this, "commodity_name", name, 1, "rank")
                                    })
                                addGoldBeanViewListener(product_gold_bean, sl_view)
                            }
                        }
                    }
                }else{
                    product_gold_bean.visibility = View.GONE
                }
            }?: run { product_gold_bean.visibility = View.GONE }
        }

        /**
         * 寄存券
         */
        val depositList = detail?.associationInfo?.products
        // Deposit coupons get a list, a header bound to scroll action 0 and an exposure event;
        // with no products, both list and header are hidden.
        if (!ExtendUtil.isListNull(depositList)) {
            ProductTracker.trackMembershipPopupExpose("商品详情页", "活动弹窗", "寄存券弹窗")
            rv_association?.visibility = View.VISIBLE
            rv_association?.layoutManager = LinearLayoutManager(this)
            val list = mPresenter?.buildAssociationList(detail?.associationInfo)
            mDepositAdapter = DetailSetMealAdapter(this, list, mDepositListener)
            rv_association?.adapter = mDepositAdapter
            addAssociationViewListener(rv_association, product_dc_association_view, sl_view)
            product_dc_association_view?.bindInfo(
                detail?.associationInfo,
                ComboScrollAction(0, this)
            )
        } else {
            rv_association?.visibility = View.GONE
            product_dc_association_view?.visibility = View.GONE
        }

        val suggestionList = detail?.suggestion?.products

        // Suggestions bind to scroll action 1; their header is hidden when the list is empty.
        if (!ExtendUtil.isListNull(suggestionList)) {
            addSuggestionViewListener(rv_product, product_dc_suggestion_view, sl_view)
            product_dc_suggestion_view?.bindSuggestion(detail, ComboScrollAction(1, this))
        } else {
            product_dc_suggestion_view?.visibility = View.GONE
        }
    }


}
