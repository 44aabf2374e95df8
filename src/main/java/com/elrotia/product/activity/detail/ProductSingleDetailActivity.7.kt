package com.elrotia.product.activity.detail

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.product.detail.CustomizationPresenter
import base.common.product.track.PopupTracker
import base.common.product.view.contract.CustomizationView
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.adapter.detail.DetailDynamicComboAdapter
import com.elrotia.product.adapter.detail.DetailSetMealAdapter
import kotlinx.android.synthetic.main.activity_product_single_detail.*
import java.math.BigDecimal

class ProductSingleDetailActivity : BaseProductDetailActivity(),
    CustomizationView {

    /**
     * Shared across instances as a static field; when non-null it drives the default complimentary
     * selection above.
     */
    companion object {
        @JvmField
        var mCartDetail: ProductDetailInfo? = null
    }

    private var mPresenter: CustomizationPresenter?=null

    /**
     * 第一个特殊优惠的默认商品code
     */
    private var mFirstSpecialOfferDefaultCode:String?=null
    private var mExtraNumber: BigDecimal? = null
    /**
     * 在详情页选中搭配套餐的信息
     */
    private var mSuggestionAdapter: DetailDynamicComboAdapter? = null
    private var mDepositAdapter: DetailSetMealAdapter? = null
    private var mComplimentaryAdapter: DetailSetMealAdapter? = null

    private var mDetailInput: ProductDetailInput? = null

    /**
     * 套餐相关适配器监听器
     */
    private lateinit var mComplimentaryListener: ComplimentaryListener
    private lateinit var mDepositListener: DepositListener
    private lateinit var mCustomizedListener: CustomizedListener

    /**
     * 展示自定义产品弹窗
     */
    private fun showCustomizedView(
        posFirst: Int,
        posSecond: Int,
        proPosition: Int,
        product: ProductDetailInfo?
    ) {
        // Nothing is shown when the product is null.
        product?.let {
            // The combo product and combination are read from the suggestion adapter by the same
            // indexes that are then passed to the customized view; if the adapter is null both are
            // null.
            val comboProduct = mSuggestionAdapter?.getComboProduct(
                posFirst, posSecond, proPosition
            )
            val productCombinationList = mSuggestionAdapter?.getComboCombination(
                posFirst, posSecond
            )

            view_product_customized?.setSelectedIndex(
                posFirst,
                posSecond,
                proPosition
            )
            view_product_customized?.bindProductInfo(
                product,
                productCombinationList,
                mCustomizedListener,
                comboProduct?.comboCount ?: 1,
                comboProduct?.idx
            )
            view_product_customized?.showWithAnimation()
        }
    }
    /**
     * 显示特殊优惠
     */
    private fun showSpecialOfferView(detailInfo: ProductDetailInfo?,isDynamicCombo:Boolean=false) {
        // With no offer products the list is hidden and the adapter, extra number and default code
        // keep their previous values.
        if (ExtendUtil.isListNull(detailInfo?.specialOffer?.products)) {
            rv_complimentary.visibility = View.GONE
        } else {
            rv_complimentary.visibility = View.VISIBLE

            val specialOffer = detailInfo?.specialOffer
            rv_complimentary?.layoutManager =
                LinearLayoutManager(this)
            val detailProductBeans: ArrayList<ComboComprise> = ArrayList()

            // When a cart detail exists and no dynamic combo is shown, the cart's promotion list
            // overrides the default code: an empty list clears it to "", otherwise the first
            // entry's code is used, so the cart's earlier choice is preselected.
            if (null!= mCartDetail&&!isDynamicCombo&&ExtendUtil.isListNull(mCartDetail?.pmtPrdList)){
                specialOffer?.defaultCode = ""
            }else if (null!= mCartDetail&&!isDynamicCombo&&!ExtendUtil.isListNull(mCartDetail?.pmtPrdList)){
                specialOffer?.defaultCode = mCartDetail?.pmtPrdList?.get(0)?.code?:""
            }

            mPresenter?.getComplimentaryBean(specialOffer,detailInfo?.type,mDetailInput)?.let { detailProductBeans.add(it) }
            // 设置默认选中code
            mFirstSpecialOfferDefaultCode = specialOffer?.defaultCode?:""

            mComplimentaryAdapter = DetailSetMealAdapter(
                this, detailProductBeans,
                mComplimentaryListener
            )
            mComplimentaryAdapter?.setComplimentaryData(specialOffer,detailInfo?.promotionInfo)
            rv_complimentary?.adapter = mComplimentaryAdapter
            // The selected price is taken only after the adapter has been given its complimentary
            // data, so it reflects the default selection.
            val selectPrice = getSelectPrice()
            mExtraNumber = selectPrice

            addComplimentaryViewListener(product_complimentary, rv_complimentary, sl_view)
            setComplimentaryData(
                product_complimentary,
                specialOffer
            ) {
                if (!mIsFullScreen) {
                    rl_detail_dialog.animateSlide()
                }
                // A student offer scrolls without the title and also records a button click; other
                // offers scroll with the title and record nothing.
                if (detailInfo?.specialOffer?.student != null) {
                    val trackMap = HashMap<String, Any>()
                    trackMap["belong_page"] = "商品详情页"
                    trackMap["module_name"] = ""
                    trackMap["button_name"] = "O麦金权益浮窗"
                    AppTrackUtil.track(
                        "buttonClick",trackMap
                    )
                    scrollToComplimentaryViewNoTitle(rv_complimentary, sl_view)
                } else {
                    scrollToComplimentaryView(rv_complimentary, sl_view)
                }
            }

            // 促销商品：延迟展开并滚动到赠品区域
            if (mDetailInput?.promotionProduct == 1) {
                // The 500 ms delay lets the list and scroll view lay out before expanding and
                // scrolling; scrolling at once could target positions that are not measured yet.
                sl_view?.postDelayed({
                    if (!mIsFullScreen){
                        // The flag is set before animating so that later taps on the complimentary
                        // view skip the slide and only scroll.
                        mIsFullScreen = true
                        rl_detail_dialog.animateSlide()
                    }

                    if (detailInfo?.specialOffer?.student != null) {
                        scrollToComplimentaryViewNoTitle(rv_complimentary, sl_view)
                    } else {
                        scrollToComplimentaryView(rv_complimentary, sl_view,false)
                    }
                },500)
            }

        }

        // 关联套餐
        if (ExtendUtil.isListNull(detailInfo?.associationInfo?.products)) {
            product_single_association_view?.visibility = View.GONE
            rv_association?.visibility = View.GONE
        } else {
            PopupTracker.trackMembershipPopupExpose("商品详情页", "活动弹窗", "寄存券弹窗")
            // 初始化 DepositAdapter
            rv_association?.visibility = View.VISIBLE
            rv_association?.layoutManager = LinearLayoutManager(this)

            val data = mPresenter?.getAssociationData(detailInfo?.associationInfo)

            mDepositAdapter = DetailSetMealAdapter(
                this, data,
                mDepositListener
            )
            rv_association?.adapter = mDepositAdapter

            addAssociationViewListener(
                rv_association,
                product_single_association_view, sl_view
            )

            product_single_association_view?.bindInfo(detailInfo?.associationInfo) {
                PopupTracker.trackMembershipPopupClick()
                // 展开
                if (!mIsFullScreen){
                    rl_detail_dialog.animateSlide()
                }
                scrollToAssociationView(rv_association, sl_view)
            }

        }

    }

    /**
     * 展示详情半屏动画
     */
    private fun showPropup() {
        mPresenter?.showDetailHalfView(
            img_half_anim,
            mProductDetailInfo?.priceTag,mProductDetailInfo?.promotionInfo?.withOrder)
    }

}
